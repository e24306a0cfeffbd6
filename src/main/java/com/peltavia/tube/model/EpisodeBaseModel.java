/*
 * Holds the episode columns shared by the two episode tables as 36 private fields, each reached
 * only through its own getter and setter, with no logic or checks between them. EpisodeModel and
 * EpisodeWallModel extend it, so a field added, removed or renamed here reaches both subclasses
 * and also changes what Gson maps, since Gson reads and writes the fields themselves by name.
 * Numbers start at 0 and text at null, and Gson leaves a field at that start value when its key is
 * missing from the JSON.
 */
package com.peltavia.tube.model;

/**
 * The 36 columns shared by the `episodes` and `episodeswall` tables, in the order the DAOs bind
 * them. EpisodeModel and EpisodeWallModel add their own leading columns.
 *
 * Column names, JSON keys and field names are the same. Numbers are never null; text may be.
 * `_id` is the auto-generated key: the DAOs store 0 as NULL so SQLite assigns a new one. The
 * watch position is kept in `duration` (EpisodeDao.updateDuration).
 */
public class EpisodeBaseModel {
    /**
     * Left at 0 on an object built for insertion, so SQLite assigns a fresh key; it holds a real
     * key once a row is read back or the JSON supplies one.
     */
    private int _id = 0;
    private int videoId = 0;
    private int animeId = 0;
    private int videoDub = 0;
    /**
     * Text fields such as this one stay null when the JSON omits them, so any caller that shows or
     * parses them needs its own null check.
     */
    private String title;
    private String shareLink;
    private String description;
    private String subUrl;
    private String image;
    private int duration = 0;
    private String dubUrl;
    private String releaseDate;
    private String videoTimestamp;
    private int viewers = 0;
    private int episode = 0;
    private int seasonId = 0;
    private int likeCounter = 0;
    private int seasonNumber = 0;
    private int seasonType = 0;
    private String subAltWrapperLinks;
    private String dubAltWrapperLinks;
    /**
     * Raw JSON text in the shape LinksModel describes; nothing here parses or validates it, so a
     * reader must handle null and malformed text itself.
     */
    private String subLinksJson;
    private String dubLinksJson;
    /**
     * These four media ids are ints, so an id missing from the JSON reads as 0 rather than null;
     * test for 0 to find an absent id.
     */
    private int cMediaId = 0;
    private int cMediaHDId = 0;
    private int cDubMediaId = 0;
    private int cDubMediaHDId = 0;
    private String fSubUrl;
    private String fDubUrl;
    private String apId;
    /**
     * Sub and dub values sit in separate fields (subUrl and dubUrl, kaSubId and kaDubId,
     * hydraxSubId and hydraxDubId), and nothing here keeps a pair in step, so code filling in one
     * language must set that language's field of each pair.
     */
    private String kaSubId;
    private String kaDubId;
    private String ultimaInfo;
    private String kwikId;
    private String hydraxSubId;
    private String hydraxDubId;

    public int get_id() {
        return _id;
    }

    /**
     * Resetting the key to 0 before an insert makes the DAOs store NULL, so SQLite assigns a new
     * key rather than using this one.
     */
    public void set_id(int _id) {
        this._id = _id;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public int getAnimeId() {
        return animeId;
    }

    public void setAnimeId(int animeId) {
        this.animeId = animeId;
    }

    public int getVideoDub() {
        return videoDub;
    }

    public void setVideoDub(int videoDub) {
        this.videoDub = videoDub;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSubUrl() {
        return subUrl;
    }

    public void setSubUrl(String subUrl) {
        this.subUrl = subUrl;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getDubUrl() {
        return dubUrl;
    }

    public void setDubUrl(String dubUrl) {
        this.dubUrl = dubUrl;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getVideoTimestamp() {
        return videoTimestamp;
    }

    public void setVideoTimestamp(String videoTimestamp) {
        this.videoTimestamp = videoTimestamp;
    }

    public int getViewers() {
        return viewers;
    }

    public void setViewers(int viewers) {
        this.viewers = viewers;
    }

    public int getEpisode() {
        return episode;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    public int getSeasonId() {
        return seasonId;
    }

    public void setSeasonId(int seasonId) {
        this.seasonId = seasonId;
    }

    public int getLikeCounter() {
        return likeCounter;
    }

    public void setLikeCounter(int likeCounter) {
        this.likeCounter = likeCounter;
    }

    public int getSeasonNumber() {
        return seasonNumber;
    }

    public void setSeasonNumber(int seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public int getSeasonType() {
        return seasonType;
    }

    public void setSeasonType(int seasonType) {
        this.seasonType = seasonType;
    }

    public String getSubAltWrapperLinks() {
        return subAltWrapperLinks;
    }

    public void setSubAltWrapperLinks(String subAltWrapperLinks) {
        this.subAltWrapperLinks = subAltWrapperLinks;
    }

    public String getDubAltWrapperLinks() {
        return dubAltWrapperLinks;
    }

    public void setDubAltWrapperLinks(String dubAltWrapperLinks) {
        this.dubAltWrapperLinks = dubAltWrapperLinks;
    }

    public String getSubLinksJson() {
        return subLinksJson;
    }

    public void setSubLinksJson(String subLinksJson) {
        this.subLinksJson = subLinksJson;
    }

    public String getDubLinksJson() {
        return dubLinksJson;
    }

    public void setDubLinksJson(String dubLinksJson) {
        this.dubLinksJson = dubLinksJson;
    }

    /**
     * Gson reads and writes the field cMediaId directly, so the capital C in this accessor's name
     * has no effect on the JSON key.
     */
    public int getCMediaId() {
        return cMediaId;
    }

    public void setCMediaId(int cMediaId) {
        this.cMediaId = cMediaId;
    }

    public int getCMediaHDId() {
        return cMediaHDId;
    }

    public void setCMediaHDId(int cMediaHDId) {
        this.cMediaHDId = cMediaHDId;
    }

    public int getCDubMediaId() {
        return cDubMediaId;
    }

    public void setCDubMediaId(int cDubMediaId) {
        this.cDubMediaId = cDubMediaId;
    }

    public int getCDubMediaHDId() {
        return cDubMediaHDId;
    }

    public void setCDubMediaHDId(int cDubMediaHDId) {
        this.cDubMediaHDId = cDubMediaHDId;
    }

    public String getFSubUrl() {
        return fSubUrl;
    }

    public void setFSubUrl(String fSubUrl) {
        this.fSubUrl = fSubUrl;
    }

    public String getFDubUrl() {
        return fDubUrl;
    }

    public void setFDubUrl(String fDubUrl) {
        this.fDubUrl = fDubUrl;
    }

    public String getApId() {
        return apId;
    }

    public void setApId(String apId) {
        this.apId = apId;
    }

    public String getKaSubId() {
        return kaSubId;
    }

    public void setKaSubId(String kaSubId) {
        this.kaSubId = kaSubId;
    }

    public String getKaDubId() {
        return kaDubId;
    }

    public void setKaDubId(String kaDubId) {
        this.kaDubId = kaDubId;
    }

    public String getUltimaInfo() {
        return ultimaInfo;
    }

    public void setUltimaInfo(String ultimaInfo) {
        this.ultimaInfo = ultimaInfo;
    }

    public String getKwikId() {
        return kwikId;
    }

    public void setKwikId(String kwikId) {
        this.kwikId = kwikId;
    }

    public String getHydraxSubId() {
        return hydraxSubId;
    }

    /**
     * Like every setter in this class, it stores the value as given, including null or an empty
     * string, and checks nothing.
     */
    public void setHydraxSubId(String hydraxSubId) {
        this.hydraxSubId = hydraxSubId;
    }

    public String getHydraxDubId() {
        return hydraxDubId;
    }

    public void setHydraxDubId(String hydraxDubId) {
        this.hydraxDubId = hydraxDubId;
    }
}
