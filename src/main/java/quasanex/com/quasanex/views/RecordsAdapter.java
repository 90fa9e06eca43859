/*
 * Turns each User in the list into an item_record row that shows its rank, name and best score.
 * The rank is the position plus one, so the first user shows 1.
 */
package quasanex.com.quasanex.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import quasanex.com.quasanex.R;
import quasanex.com.quasanex.dao.User;

/**
 * Leaderboard rows: rank, name and best score of each top user, in the order the server gives.
 */
public class RecordsAdapter extends ArrayAdapter<User> {

    public RecordsAdapter(Context context, int resource, List<User> users) {
        super(context, resource, users);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Reuses the recycled row when ListView passes one. Otherwise it inflates against the
        // parent without attaching, because ListView adds rows itself and throws on a direct
        // addView.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_record, parent, false);
        // The score is already a String, so setText shows it as text instead of reading it as a
        // resource id.
        User user = getItem(position);

        ((TextView) view.findViewById(R.id.tvNumber)).setText(String.valueOf(position + 1));
        ((TextView) view.findViewById(R.id.tvName)).setText(user.getSName());
        ((TextView) view.findViewById(R.id.tvScore)).setText(user.getSMaxScoore());

        return view;
    }
}
