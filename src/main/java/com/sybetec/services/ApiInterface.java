/*
 * Declares the Retrofit GET calls to the server's PHP scripts; each returns a list of SongsData,
 * and a string argument becomes a query parameter, as in movie=mahanati.
 */
package com.sybetec.services;

import com.sybetec.entities.SongsData;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiInterface {
    @GET("/SybeTec/getHeros.php")
    Call<List<SongsData>> getAllHeros();

    @GET("/SybeTec/getAllSongsOfHero.php")
    Call<List<SongsData>> getAllSongsOfHero(@Query("casting") String casting);

    @GET("/SybeTec/sybetec.php")
    Call<List<SongsData>> getLatestAlbums(@Query("category") String category);

    @GET("/SybeTec/getSongsInAlbum.php")
    Call<List<SongsData>> getAllSongsInAlbum(@Query("movie") String movie);
}
