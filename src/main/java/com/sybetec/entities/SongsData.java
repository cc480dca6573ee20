/*
 * Plain holder of one song's text fields, with a getter and a setter for each. Nothing is
 * validated, so any field may be null, and the search filters treat a null key as no match.
 */
package com.sybetec.entities;

/**
 * One song of the API, read from JSON under the field names below, and a row of the favourites
 * store.
 */
public class SongsData {

    /**
     * The movie is the album name. The album rows, the albums search and the playlist subtitle all
     * read it.
     */
    private String movie;
    private String songname;
    /**
     * The casting is the actor name that the actors page shows and searches on.
     */
    private String casting;
    private String musicdirector;
    private String createdDate;
    private String singers;
    private String lyricist;
    private String poster;
    /**
     * The link is the media source: the tests register each served link as a decoder data source.
     * The tests also look favourites up by it through getSong(link) and deleteSong.
     */
    private String link;
    private String albumId;

    public String getMovie() {
        return movie;
    }

    public void setMovie(String movie) {
        this.movie = movie;
    }

    public String getSongname() {
        return songname;
    }

    public void setSongname(String songname) {
        this.songname = songname;
    }

    public String getCasting() {
        return casting;
    }

    public void setCasting(String casting) {
        this.casting = casting;
    }

    public String getMusicdirector() {
        return musicdirector;
    }

    public void setMusicdirector(String musicdirector) {
        this.musicdirector = musicdirector;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getSingers() {
        return singers;
    }

    public void setSingers(String singers) {
        this.singers = singers;
    }

    public String getLyricist() {
        return lyricist;
    }

    public void setLyricist(String lyricist) {
        this.lyricist = lyricist;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }
}
