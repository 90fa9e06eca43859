/*
 * Retrofit declaration of the game server's REST endpoints, resolved against the base URL set in
 * ConnectionService. Each parameter, including those on the POST methods, is sent as a URL query
 * parameter, and no request body is declared. Gson converts responses into User objects, Heroes
 * lists or a plain Object.
 */
package quasanex.com.quasanex.services;

import java.util.List;

import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

import quasanex.com.quasanex.dao.Heroes;
import quasanex.com.quasanex.dao.User;

public interface IInterfaceTransferAction {

    /**
     * Takes the user ID as the idUser query parameter and returns the list of heroes for a new
     * game.
     */
    @GET("service/gameRestService/games/startGame")
    Observable<List<Heroes>> getHeroes(@Query("idUser") int idUser);

    @GET("service/gameRestService/games/GetPictures")
    Observable<List<Heroes>> getHeroesList();

    @GET("service/gameRestService/users/getUser")
    Observable<User> getUsers(@Query("uuid") String idDevice);

    @GET("service/gameRestService/users/topUser")
    Observable<List<User>> getTopUsers();

    @POST("service/gameRestService/users/createUser")
    Observable<User> createUsers(@Query("uuid") String uuid, @Query("name") String name);

    @POST("service/gameRestService/users/setMaxScore")
    Observable<Object> setMaxScore(@Query("id") String idUser, @Query("score") String maxScore);

    /**
     * For example, postAnswer(3, 7, 1) requests
     * service/gameRestService/games/registerAnswer?idFirstCard=3&idSecondCard=7&result=1.
     */
    @POST("service/gameRestService/games/registerAnswer")
    Observable<Object> postAnswer(@Query("idFirstCard") int idFirstCard,
                                  @Query("idSecondCard") int idSecondCard,
                                  @Query("result") int result);

    @POST("service/gameRestService/games/finishGame")
    Observable<Object> postFinishGame(@Query("idUser") int idUser, @Query("resultGame") int resultGame);

}
