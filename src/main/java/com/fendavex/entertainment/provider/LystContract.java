/*
 * Constants naming the provider authority, its path segments and URIs, the movie, channel and
 * schedule tables and columns, and the SQL that lists upcoming movies. The class holds only
 * constants, and EntertainmentProvider keeps its own copies of the authority and path strings, so
 * the two must be changed together.
 */
package com.fendavex.entertainment.provider;

import android.net.Uri;

/**
 * Contract for the movie, channel and schedule tables and the URIs used to access them.
 */
public final class LystContract {

    /**
     * Column name shared by the sync-tracking tables.
     */
    public interface SyncColumns {
        String UPDATED = "updated";
    }

    /**
     * The authority for the EntertainmentProvider.
     */
    public static final String PROVIDER_NAME = "com.fendavex.entertainment";
    /**
     * These must equal EntertainmentProvider's DATA_* strings, since its UriMatcher is built from
     * its own copies.
     */
    public static final String DATA_MOVIE = "movies";
    public static final String DATA_CHANNEL = "channel";
    public static final String DATA_SCHEDULE = "schedule";
    /**
     * Same URI as URI_MOVIE; EntertainmentProvider.insert appends new row IDs to it for every
     * table.
     */
    public static final Uri URI_CONTENT = Uri.parse("content://" + PROVIDER_NAME + "/" + DATA_MOVIE);
    public static final Uri URI_MOVIE = Uri.parse("content://" + PROVIDER_NAME + "/" + DATA_MOVIE);
    public static final Uri URI_CHANNEL = Uri.parse("content://" + PROVIDER_NAME + "/" + DATA_CHANNEL);
    public static final Uri URI_SCHEDULE = Uri.parse("content://" + PROVIDER_NAME + "/" + DATA_SCHEDULE);

    public static final long UPDATED_UNKNOWN = -1;

    public static final long UPDATED_NEVER = -2;

    /**
     * The inner query joins each schedule to its channel by location_id. The outer query joins to
     * the movie by event_id and keeps schedules whose end_time is later than the bound time.
     * Grouping by event_id gives one row per movie, with min_time as its earliest start and each
     * schedule column folded into a comma-separated list. For example, two airings starting at
     * 1000 and 2000 give a min_time of 1000 and a start_time list such as 1000,2000. The movie
     * columns are not aggregated because one event_id always joins to the same movie row. Rows
     * come out ordered by earliest airing.
     */
    public static final String SELECT_ALL_MOVIES = "SELECT MIN(`start_time`) AS `min_time`, GROUP_CONCAT(ss.`id`) AS `schedule_id`, GROUP_CONCAT(`location_id`) AS `location_id`, GROUP_CONCAT(`start_time`) AS `start_time`, GROUP_CONCAT(`end_time`) AS `end_time`, GROUP_CONCAT(`duration`) AS `duration`, GROUP_CONCAT(`premiere`) AS `premiere`, GROUP_CONCAT(`watchlysted`) AS `watchlysted`, GROUP_CONCAT(`channel_name`) AS `channel_name`, GROUP_CONCAT(`channel_lang`) AS `channel_lang`, GROUP_CONCAT(`tata_sky`) AS `tata_sky`, GROUP_CONCAT(`airtel`) AS `airtel`, GROUP_CONCAT(`dish_tv`) AS `dish_tv`, GROUP_CONCAT(`videocon`) AS `videocon`, GROUP_CONCAT(`reliance`) AS `reliance`, GROUP_CONCAT(`hathaway`) AS `hathaway`, GROUP_CONCAT(`den`) AS `den`, GROUP_CONCAT(`sun`) AS `sun`, GROUP_CONCAT(`channel_defintion`) AS `channel_defintion`, GROUP_CONCAT(ss.`refresh_time`) AS `refresh_time`, `event_id`, `title`, `display_title`, `imdb_rating`, `year`, `genre`, `category`, `trailer`, `summary`, `trending`, `poster`, `director`, `starcast`, `certificate`, `users_added`, `review_by`, `movie_premiere`, `extra_id`, `runtime`, `imfan` FROM ( SELECT s.`id`, `event_id`, `location_id`, `start_time`, `end_time`, `duration`, `premiere`, `watchlysted`, `channel_name`, `channel_lang`, `tata_sky`, `airtel`, `dish_tv`, `videocon`, `reliance`, `hathaway`, `den`, `sun`, `channel_defintion`, `refresh_time` FROM `tbl_schedule` s INNER JOIN `tbl_channel` c ON s.`location_id` = c.`id` ORDER BY `start_time` ASC ) AS ss INNER JOIN `tbl_movie` m ON ss.`event_id` = m.`id` WHERE end_time > ? GROUP BY `event_id` ORDER BY `min_time` ASC;";

    /**
     * Column names of tbl_movie; its id is what a schedule's event_id joins to.
     */
    public static final class MoviesColumns {

        public static final String MOVIE_ID = "id";
        public static final String MOVIE_NAME = "name";
        public static final String MOVIE_IMDB_ID = "imdb_id";
        public static final String MOVIE_IMDB_RATING = "imdb_rating";
        public static final String MOVIE_YEAR = "year";
        public static final String MOVIE_GENRE = "genre";
        public static final String MOVIE_CERTIFICATE = "certificate";
        public static final String MOVIE_TRAILER = "trailer";
        public static final String MOVIE_SUMMARY = "summary";
        public static final String MOVIE_TAGLINE = "tagline";
        public static final String MOVIE_POSTER = "poster";
        public static final String MOVIE_DIRECTOR = "director";
        public static final String MOVIE_CAST = "cast";
        public static final String MOVIE_DURATION = "duration";
        public static final String MOVIE_URL = "url";
        public static final String MOVIE_LANGUAGE = "language";
        public static final String TABLE_MOVIES = "tbl_movie";

    }

    public static final class ChannelColumns {
        /**
         * Names the same column as COLUMN_LANG.
         */
        public static final String COLUMN_NAME_NULLABLE = "channel_lang";
        public static final String TABLE_CHANNEL = "tbl_channel";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_NAME = "channel_name";
        public static final String COLUMN_LANG = "channel_lang";
        public static final String COLUMN_TATA_SKY = "tata_sky";
        public static final String COLUMN_AIRTEL = "airtel";
        public static final String COLUMN_DISH_TV = "dish_tv";
        public static final String COLUMN_VIDEOCON = "videocon";
        public static final String COLUMN_RELIANCE = "reliance";
        public static final String COLUMN_HATHAWAY = "hathaway";
        public static final String COLUMN_DEN = "den";
        public static final String COLUMN_SUN = "sun";
        public static final String COLUMN_DEF = "channel_defintion";
    }

    /**
     * Column names of tbl_schedule: event_id joins to the movie id and location_id to the channel
     * id, as in SELECT_ALL_MOVIES.
     */
    public static final class ScheduleColumns {
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_EVENT_ID = "event_id";
        public static final String COLUMN_LOCATION_ID = "location_id";
        public static final String COLUMN_DURATION = "duration";
        public static final String COLUMN_PREMIERE = "premiere";
        public static final String COLUMN_FENDAVEX = "watchlysted";
        public static final String COLUMN_START = "start_time";
        public static final String COLUMN_END = "end_time";
        public static final String COLUMN_REFRESH = "refresh_time";
        /**
         * Names the same column as COLUMN_DURATION.
         */
        public static final String COLUMN_NAME_NULLABLE = "duration";
        public static final String TABLE_SCHEDULE = "tbl_schedule";
    }
}
