/*
 * Contract for the game's server operations, each returning an RxJava Observable.
 * ConnectionService implements it by forwarding to the Retrofit interface.
 */
package quasanex.com.quasanex.services;

import java.util.List;

import rx.Observable;

import quasanex.com.quasanex.dao.Heroes;
import quasanex.com.quasanex.dao.User;

public interface IActionConnectionService {

    Observable<User> getUsers(String uuidDevice);
    Observable<User> createUsers(String uuidDevice, String name);

    Observable<List<Heroes>> getGameInformation(int idUser);

    Observable<List<User>> getTopUsers();

    /**
     * Both the user ID and the score are passed as Strings here, while the game calls take int
     * IDs.
     */
    Observable<Object> setMaxScore(String idUser, String maxScore);

    Observable<List<Heroes>> getListHeroes();

    Observable<Object> postAnswer(int idFirstCard, int idSecondCard, int result);

    Observable<Object> postFinishGame(int idUser, int resultGame);
}
