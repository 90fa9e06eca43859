/*
 * Holds the app's shared hero lists and hero image map in static fields, saves and loads the
 * player's profile in private shared preferences, and builds digit and animation drawables. The
 * getters create an empty list or map on first use. The setters swap in a new object, so a caller
 * that kept the old reference still sees the old contents. saveUserInformation and
 * loadUserInformation must use the same file name and keys for a User to round-trip. getAnimation
 * decodes a sprite sheet through getBitmapFromAssets and slices it into frames.
 */
package quasanex.com.quasanex;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import quasanex.com.quasanex.dao.Heroes;
import quasanex.com.quasanex.dao.User;

/**
 * Description: support class
 */

public class Utils {

    /**
     * Replaced whole by setHeroesArrayList; the splash screen stores the server's hero reply here.
     */
    public static List<Heroes> heroesArrayList;
    public static List<Heroes> listOfAllHeroes;
    public static HashMap<Integer, String> mapOfImageHeroes;

    /**
     *Global lists initialize
     */
    public static List<Heroes> getHeroesArrayList() {
        // Lazy creation means the first caller gets an empty list rather than null.
        if(heroesArrayList == null){
            heroesArrayList = new ArrayList<>();
        }
        return heroesArrayList;
    }

    public static List<Heroes> getAllHeroesArrayList() {
        if(listOfAllHeroes == null){
            listOfAllHeroes = new ArrayList<>();
        }
        return listOfAllHeroes;
    }

    public static HashMap<Integer, String> getAllHeroesImages() {
        if(mapOfImageHeroes == null){
            mapOfImageHeroes = new HashMap<>();
        }
        return mapOfImageHeroes;
    }

    /**
     * Replaces the map object itself rather than copying entries into the existing one.
     */
    public static void setHeroesHashMap(HashMap<Integer, String> heroesHashMap) {
        Utils.mapOfImageHeroes = heroesHashMap;
    }

    public static void setHeroesArrayList(List<Heroes> heroesArrayList) {
        Utils.heroesArrayList = heroesArrayList;
    }

    public static void setAllHeroesArrayList(List<Heroes> heroesArrayList) {
        Utils.listOfAllHeroes = heroesArrayList;
    }

    /**
     * Save user information in Shared Preferences
     * @param oUser - user object
     */
    public static boolean saveUserInformation(User oUser) {

        // Same preferences file name that loadUserInformation reads; changing one without the
        // other loses the saved profile.
        SharedPreferences.Editor editor = Application.getInstance().getSharedPreferences("APP_PREFERENCE", Context.MODE_PRIVATE).edit();

        editor.putInt("UserId", oUser.getId());
        editor.putString("Lose", oUser.getSLose());
        editor.putString("Score", oUser.getSMaxScoore());
        editor.putString("Nickname", oUser.getSName());
        editor.putString("PhoneUuid", oUser.getSUUID());
        editor.putString("Win", oUser.getSWin());

        // commit writes synchronously and returns false if the write fails, and that value is this
        // method's result.
        return editor.commit();
    }

    /**
     * Load user information from Shared Preferences
     * @return User
     */
    public static User loadUserInformation() {

        User oUser = new User();

        SharedPreferences preferences = Application.getInstance().getSharedPreferences("APP_PREFERENCE", Context.MODE_PRIVATE);

        // Defaults for a launch with nothing saved: id 0, score "0", every other field empty.
        oUser.setId(preferences.getInt("UserId", 0));
        oUser.setSLose(preferences.getString("Lose", ""));
        oUser.setSMaxScoore(preferences.getString("Score", "0"));
        oUser.setSName(preferences.getString("Nickname", ""));
        oUser.setSUUID(preferences.getString("PhoneUuid", ""));
        oUser.setSWin(preferences.getString("Win",""));

        return oUser;
    }

    /**
     *Get Drawable uses name of number
     * @param context - context
     * @param number - string number [0-9]
     * @return Drawable
     */
    public static Drawable getDrawable(Context context, String number) {

        // Only the exact strings "0" to "9" match; anything else, such as "12" or "", falls
        // through to the zero image. A null number throws NullPointerException at the first
        // equals.
        if(number.equals("0")) return context.getResources().getDrawable(R.drawable.zero);
        if(number.equals("1")) return context.getResources().getDrawable(R.drawable.one);
        if(number.equals("2")) return context.getResources().getDrawable(R.drawable.two);
        if(number.equals("3")) return context.getResources().getDrawable(R.drawable.three);
        if(number.equals("4")) return context.getResources().getDrawable(R.drawable.four);
        if(number.equals("5")) return context.getResources().getDrawable(R.drawable.five);
        if(number.equals("6")) return context.getResources().getDrawable(R.drawable.six);
        if(number.equals("7")) return context.getResources().getDrawable(R.drawable.seven);
        if(number.equals("8")) return context.getResources().getDrawable(R.drawable.eight);
        if(number.equals("9")) return context.getResources().getDrawable(R.drawable.nine);

        return context.getResources().getDrawable(R.drawable.zero);
    }

    /**
     * Use for create animation image. The bitmap divided and write in Drawable object.
     * @param path - path to file image
     * @return AnimationDrawable
     */
    public static AnimationDrawable getAnimation(Activity activity, String path) {

        // When the asset can't be opened, this empty animation with no frames is returned.
        AnimationDrawable animation = new AnimationDrawable();

        Bitmap result = getBitmapFromAssets(activity, path);

        if(result != null) {
            // Each frame is a 512 by 512 cell in a grid of 5 columns and 5 rows, read row by row.
            // Frames stop at 24, so the last cell (row 4, column 4) is never read. Column 4 starts
            // at x 2048 and row 4 at y 2048, so the sheet must be at least 2560 by 2560 or
            // createBitmap throws.
            int height = 512;
            int width = 512;

            Bitmap[] frames = new Bitmap[24];
            int count = 0;

            for (int i = 0; i < 5; i++) {
                for (int j = 0; j < 5; j++) {
                    frames[count] = Bitmap.createBitmap(result, j * width, i * height, width, height);
                    frames[count] = Bitmap.createScaledBitmap(frames[count], width, height, true);
                    count++;
                    // This break leaves only the inner loop; count reaches 24 at row 4, column 3,
                    // which is also the last outer pass, so the scan ends here.
                    if (count >= 24) break;
                }
            }
            // Plays once and stops on the last frame; 24 frames of 45 ms each last about 1080 ms.
            animation.setOneShot(true);
            for (int i = 0; i < 24; i++)
                animation.addFrame(new BitmapDrawable(activity.getResources(), frames[i]), 45);
        }
        return animation;
    }

    /**
     * Extract the image from the asset folder.
     * @param fileName String
     * @return Bitmap
     */
    private static Bitmap getBitmapFromAssets(Activity activity, String fileName) {
        AssetManager am = activity.getAssets();
        InputStream image = null;
        try {
            // An IOException, such as for a missing file, gives null. decodeStream can also return
            // null for data it can't decode, so callers check the result for null.
            image = am.open(fileName);
            Bitmap bitmap = BitmapFactory.decodeStream(image);
            return bitmap;
        } catch (IOException ex) {
            return null;
        } finally {
            // The stream is closed on every path; a failure to close is dropped because the bitmap
            // has already been decoded.
            if (image != null) {
                try {
                    image.close();
                } catch (IOException e) {
                    // Ignore.
                }
            }
        }
    }
}
