/*
 * A Serializable value with a movie's name, poster image, page URL and two player URLs, so a whole
 * item can travel as an Intent extra. Every field starts as an empty string, so getters give ""
 * rather than null until they are set.
 */
package com.rk.online.movies.model;

import java.io.Serializable;

public class MovieItem implements Serializable {
    String name = "";
    String image = "";
    String url = "";
    String videourl1 = "";
    String videourl2 = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideourl1() {
        return videourl1;
    }

    public void setVideourl1(String videourl1) {
        this.videourl1 = videourl1;
    }

    public String getVideourl2() {
        return videourl2;
    }

    public void setVideourl2(String videourl2) {
        this.videourl2 = videourl2;
    }
}
