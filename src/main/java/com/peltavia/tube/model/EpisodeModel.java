package com.peltavia.tube.model;

/**
 * A row of the `episodes` table: `watched` plus the base columns.
 *
 * The fields after `watched` are not columns. The DAOs never bind or read them; they come from the
 * server JSON and travel with the model through Gson (intent extras, the season's episode list).
 * animeTitle is the anime's name; impression is the user's like as the server reports it (1 and
 * 2 are read by the like button, 0 is none); postType marks the header row (1) that SeasonActivity
 * puts first.
 */
public class EpisodeModel extends EpisodeBaseModel {
    private int watched = 0;
    private String animeTitle;
    private int impression = 0;
    private String slugTitle = "";
    private int postType = 0;

    public int getWatched() {
        return watched;
    }

    public void setWatched(int watched) {
        this.watched = watched;
    }

    public String getAnimeTitle() {
        return animeTitle;
    }

    public void setAnimeTitle(String animeTitle) {
        this.animeTitle = animeTitle;
    }

    public int getImpression() {
        return impression;
    }

    public void setImpression(int impression) {
        this.impression = impression;
    }

    public String getSlugTitle() {
        return slugTitle;
    }

    public void setSlugTitle(String slugTitle) {
        this.slugTitle = slugTitle;
    }

    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }
}
