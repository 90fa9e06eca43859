/*
 * Bound Android service that exposes the game server's REST calls as RxJava Observables. One
 * Retrofit client is built from URL with Gson conversion and the RxJava call adapter the first
 * time it is needed. It is held in a static field, so every instance shares it. Each
 * IActionConnectionService method forwards to that client. Clients bind and reach the service
 * through LoadingServiceBinder.getService. The heroes, top-user, score, answer and finish calls
 * subscribe on a new thread and deliver results on the Android main thread. getUsers and
 * createUsers return the plain Observable and leave scheduling to the caller.
 */
package quasanex.com.quasanex.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import java.util.List;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import quasanex.com.quasanex.dao.Heroes;
import quasanex.com.quasanex.dao.User;

public class ConnectionService extends Service implements IActionConnectionService {

    // The game server's base address: the system property quasanex.server, else the game's own.
    private static final String URL = System.getProperty("quasanex.server", "http://203.0.113.37:8080/QuasaNex/");

    /**
     * Null until the first call to getInterfaceTransferAction, then reused.
     */
    private static IInterfaceTransferAction iInterfaceTransferAction;

    private LoadingServiceBinder loadingServiceBinder = new LoadingServiceBinder();

    /**
     * Builds the client on the first call and returns the cached one after that.
     */
    public static IInterfaceTransferAction getInterfaceTransferAction(){
        if (iInterfaceTransferAction == null) {
            iInterfaceTransferAction = new Retrofit.Builder()
                    .baseUrl(URL)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(IInterfaceTransferAction.class);
        }

        return iInterfaceTransferAction;
    }

    @Override
    public Observable<User> getUsers(String uuidDevice) {
        // No schedulers are applied, so the request runs on whatever thread the subscriber
        // chooses.
        return getInterfaceTransferAction().getUsers(uuidDevice);
    }

    @Override
    public Observable<User> createUsers(String uuidDevice, String name) {
        return getInterfaceTransferAction().createUsers(uuidDevice, name);
    }

    @Override
    public Observable<List<Heroes>> getGameInformation(int idUser) {
        // Schedulers.newThread starts a fresh thread for each subscription, and results come back
        // on the main thread for UI use.
        return getInterfaceTransferAction().getHeroes(idUser)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<Heroes>> getListHeroes() {
        return getInterfaceTransferAction().getHeroesList()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<User>> getTopUsers() {
        return getInterfaceTransferAction().getTopUsers()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Object> setMaxScore(String idUser, String maxScore) {
        return getInterfaceTransferAction().setMaxScore(idUser, maxScore)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Object> postAnswer(int idFirstCard, int idSecondCard, int result) {
        return getInterfaceTransferAction().postAnswer(idFirstCard, idSecondCard, result)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Object> postFinishGame(int idUser, int resultGame) {
        return getInterfaceTransferAction().postFinishGame(idUser, resultGame)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same binder object, which hands back this service.
        return loadingServiceBinder;
    }

    public class LoadingServiceBinder extends Binder {

        /**
         * Returns the enclosing service instance so a bound client can call its methods directly.
         */
        public ConnectionService getService() {
            return ConnectionService.this;
        }
    }

}
