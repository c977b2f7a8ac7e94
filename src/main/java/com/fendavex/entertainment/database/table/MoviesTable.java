/*
 * Stores movie rows in the tbl_movie SQLite table and reads them back joined with their schedules
 * and channels. JSON arrays are parsed into Movie objects by Movie.parseJSON. Those are then
 * written either straight through the helper's database inside one transaction, or one at a time
 * through the content resolver. getMovies runs a grouped join that packs each movie's remaining
 * schedules and channels into comma-joined strings, and fetchMovies splits them back into Schedule
 * and Channel objects and closes the cursor. The find methods hand back open cursors of matching
 * movies for search, which the caller has to close.
 */
package com.fendavex.entertainment.database.table;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.fendavex.entertainment.database.DataBaseHelper;
import com.fendavex.entertainment.database.DataHolder;
import com.fendavex.entertainment.database.model.Channel;
import com.fendavex.entertainment.database.model.Movie;
import com.fendavex.entertainment.database.model.Schedule;
import com.fendavex.entertainment.provider.LystContract;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoviesTable extends BaseTable {

  public static final String TABLE_MOVIES = "tbl_movie";
  public static final String COLUMN_ID = "id";
  public static final String COLUMN_TITLE = "title";
  public static final String COLUMN_DISPLAY_TITLE = "display_title";
  public static final String COLUMN_GENRE = "genre";
  public static final String COLUMN_CATEGORY = "category";
  public static final String COLUMN_SUMMARY = "summary";
  public static final String COLUMN_DIRECTOR = "director";
  public static final String COLUMN_STARCAST = "starcast";
  public static final String COLUMN_CERTIFICATE = "certificate";
  public static final String COLUMN_TRENDING = "trending";
  public static final String COLUMN_POSTER = "poster";
  public static final String COLUMN_TRAILER = "trailer";
  public static final String COLUMN_IMDB_RATING = "imdb_rating";
  public static final String COLUMN_USERS_ADDED = "users_added";
  public static final String COLUMN_REVIEW_BY = "review_by";
  public static final String COLUMN_REVIEW_ID = "review_id";
  public static final String COLUMN_YEAR = "year";
  public static final String COLUMN_PREMIERE = "movie_premiere";
  /**
   * Names the same column as COLUMN_TRAILER. insert passes it to replace as the null column hack,
   * and fetchMovies uses it to read the trailer back.
   */
  public static final String COLUMN_NAME_NULLABLE = "trailer";
  public static final String COLUMN_EXTRA_ID = "extra_id";
  public static final String COLUMN_RUNTIME = "runtime";
  public static final String COLUMN_IMMA_FAN = "imfan";
  public static final String COLUMN_TYPE = "type";

  // Database creation SQL statement
  private static final String DATABASE_CREATE = "CREATE TABLE "+TABLE_MOVIES+"("
          + COLUMN_ID +" VARCHAR(20) PRIMARY KEY,"
          + COLUMN_TITLE +" VARCHAR(50) NOT NULL,"
          + COLUMN_DISPLAY_TITLE +" VARCHAR(100) NOT NULL,"
          + COLUMN_SUMMARY +" VARCHAR(400) NOT NULL,"
          + COLUMN_GENRE +" VARCHAR(50) NOT NULL,"
          + COLUMN_CATEGORY +" VARCHAR(50) NOT NULL,"
          + COLUMN_DIRECTOR +" VARCHAR(50) NOT NULL,"
          + COLUMN_STARCAST +" VARCHAR(100) NOT NULL,"
          + COLUMN_CERTIFICATE +" VARCHAR(10), "
          + COLUMN_TRENDING +" INT DEFAULT 0 NOT NULL,"
          + COLUMN_POSTER +" VARCHAR(100) NOT NULL,"
          + COLUMN_TRAILER  +" VARCHAR(100) NOT NULL,"
          + COLUMN_IMDB_RATING +" VARCHAR(5) DEFAULT '0.0' NOT NULL,"
          + COLUMN_USERS_ADDED +" INTEGER DEFAULT 0 NOT NULL,"
          + COLUMN_REVIEW_BY +" VARCHAR(30) DEFAULT ' ' NOT NULL,"
          + COLUMN_YEAR+" INTEGER DEFAULT 0 NOT NULL," +
          COLUMN_PREMIERE + " VARCHAR, " +
          COLUMN_EXTRA_ID + " INTEGER, " +
          COLUMN_RUNTIME + " VARCHAR(3), " +
          COLUMN_IMMA_FAN + " VARCHAR"+");";

  public MoviesTable(Context context) {
  }


  /**
   * Creates the table from DATABASE_CREATE. SQLite does not enforce VARCHAR lengths, so values
   * longer than the declared sizes are still stored.
   */
  public static void onCreate(SQLiteDatabase database) {
    database.execSQL(DATABASE_CREATE);
  }

  /**
   * Ignores both version numbers and always drops and rebuilds the table, so every stored movie is
   * lost on any upgrade.
   */
  public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    Log.w(MoviesTable.class.getName(),
            "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
    database.execSQL("DROP TABLE IF EXISTS " + TABLE_MOVIES);
    onCreate(database);
  }

  /**
   * Writes one movie through SQLiteDatabase.replace, so a row whose id already exists is deleted
   * and written again in full. replace logs any SQLException and returns -1 instead of throwing. A
   * movie with a null title, summary or other NOT NULL field is therefore skipped silently.
   */
  public static void insert(SQLiteOpenHelper dbHelper, Movie movie) {
    ContentValues contentValues = new ContentValues();
    contentValues.put(COLUMN_ID, movie.getId());
    contentValues.put(COLUMN_TITLE, movie.getTitle());
    contentValues.put(COLUMN_DISPLAY_TITLE, movie.getDisplayTitle());
    contentValues.put(COLUMN_GENRE, movie.getGenre());
    contentValues.put(COLUMN_CATEGORY, movie.getCategory());
    contentValues.put(COLUMN_SUMMARY, movie.getSummary());
    contentValues.put(COLUMN_DIRECTOR, movie.getDirector());
    contentValues.put(COLUMN_STARCAST, movie.getStarCast());
    contentValues.put(COLUMN_CERTIFICATE, movie.getCertificate());
    contentValues.put(COLUMN_TRENDING, movie.getTrending());
    contentValues.put(COLUMN_YEAR, movie.getYear());
    contentValues.put(COLUMN_POSTER, movie.getPoster());
    contentValues.put(COLUMN_TRAILER, movie.getTrailer());
    contentValues.put(COLUMN_IMDB_RATING, movie.getImdbRating());
    contentValues.put(COLUMN_REVIEW_BY, movie.getReviewBy());
    contentValues.put(COLUMN_USERS_ADDED, movie.getUsersAdded());
    contentValues.put(COLUMN_PREMIERE, movie.getPremiere());
    contentValues.put(COLUMN_EXTRA_ID, movie.getExtraId());
    contentValues.put(COLUMN_RUNTIME, movie.getRuntime());
    contentValues.put(COLUMN_IMMA_FAN, movie.getImmaFan());
    getDatabase(dbHelper).replace(TABLE_MOVIES, COLUMN_NAME_NULLABLE, contentValues);
  }

  /**
   * Turns each row of the grouped query built in getMovies into a Movie with its schedules. It
   * relies on that query's aliases, such as event_id, schedule_id and channel_name, so any other
   * cursor shape fails on the column lookups.
   */
  public static ArrayList<Movie> fetchMovies(Cursor cursor) {
    ArrayList<Movie> events = new ArrayList<>();
    // An empty cursor skips the loop, and the method returns an empty list after closing the
    // cursor.
    if (cursor.moveToFirst()) {
      do {
        Movie movie = new Movie();
        // The id comes from the event_id column of the joined query, not from COLUMN_ID, because
        // that query does not select m.id.
        movie.setId(cursor.getString(cursor.getColumnIndex("event_id")));
        movie.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
        movie.setDisplayTitle(cursor.getString(cursor.getColumnIndex(COLUMN_DISPLAY_TITLE)));
        movie.setGenre(cursor.getString(cursor.getColumnIndex(COLUMN_GENRE)));
        movie.setCategory(cursor.getString(cursor.getColumnIndex(COLUMN_CATEGORY)));
        movie.setSummary(cursor.getString(cursor.getColumnIndex(COLUMN_SUMMARY)));
        movie.setDirector(cursor.getString(cursor.getColumnIndex(COLUMN_DIRECTOR)));
        movie.setStarCast(cursor.getString(cursor.getColumnIndex(COLUMN_STARCAST)));
        movie.setCertificate(cursor.getString(cursor.getColumnIndex(COLUMN_CERTIFICATE)));
        movie.setYear(cursor.getInt(cursor.getColumnIndex(COLUMN_YEAR)));
        movie.setTrending(cursor.getInt(cursor.getColumnIndex(COLUMN_TRENDING)));
        movie.setPoster(cursor.getString(cursor.getColumnIndex(COLUMN_POSTER)));
        movie.setTrailer(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NULLABLE)));
        // imdb_rating is stored as text such as '7.5', and getFloat lets SQLite convert it to a
        // number.
        movie.setImdbRating(cursor.getFloat(cursor.getColumnIndex(COLUMN_IMDB_RATING)));
        movie.setUsersAdded(cursor.getInt(cursor.getColumnIndex(COLUMN_USERS_ADDED)));
        movie.setReviewBy(cursor.getString(cursor.getColumnIndex(COLUMN_REVIEW_BY)));
        movie.setPremiere(cursor.getString(cursor.getColumnIndex(COLUMN_PREMIERE)));
        movie.setExtraId(cursor.getInt(cursor.getColumnIndex(COLUMN_EXTRA_ID)));
        movie.setRuntime(cursor.getString(cursor.getColumnIndex(COLUMN_RUNTIME)));
        movie.setImmaFan(cursor.getString(cursor.getColumnIndex(COLUMN_IMMA_FAN)));

        // Schedule and channel columns arrive as comma-joined GROUP_CONCAT values
        List<String> eventIds = Arrays.asList(cursor.getString(cursor.getColumnIndex("schedule_id")).split(","));
        // Each of these columns comes from the same grouped rows as schedule_id, so its entries
        // should line up by position with the schedule ids.
        List<String> scheduleChannelIds = Arrays.asList(cursor.getString(cursor.getColumnIndex("location_id")).split(","));
        List<String> scheduleStartTime = Arrays.asList(cursor.getString(cursor.getColumnIndex("start_time")).split(","));
        List<String> scheduleEndTime = Arrays.asList(cursor.getString(cursor.getColumnIndex("end_time")).split(","));
        List<String> scheduleDuration = Arrays.asList(cursor.getString(cursor.getColumnIndex("duration")).split(","));
        List<String> schedulePremiere = Arrays.asList(cursor.getString(cursor.getColumnIndex("premiere")).split(","));
        List<String> scheduleWatchlysted = Arrays.asList(cursor.getString(cursor.getColumnIndex("watchlysted")).split(","));
        List<String> scheduleChannelName = Arrays.asList(cursor.getString(cursor.getColumnIndex("channel_name")).split(","));
        List<String> scheduleChannelLang = Arrays.asList(cursor.getString(cursor.getColumnIndex("channel_lang")).split(","));
        List<String> scheduleTataSky = Arrays.asList(cursor.getString(cursor.getColumnIndex("tata_sky")).split(","));
        List<String> scheduleAirtel = Arrays.asList(cursor.getString(cursor.getColumnIndex("airtel")).split(","));
        List<String> scheduleDishTV = Arrays.asList(cursor.getString(cursor.getColumnIndex("dish_tv")).split(","));
        List<String> scheduleVideocon = Arrays.asList(cursor.getString(cursor.getColumnIndex("videocon")).split(","));
        List<String> scheduleReliance = Arrays.asList(cursor.getString(cursor.getColumnIndex("reliance")).split(","));
        List<String> scheduleHathaway = Arrays.asList(cursor.getString(cursor.getColumnIndex("hathaway")).split(","));
        List<String> scheduleDen = Arrays.asList(cursor.getString(cursor.getColumnIndex("den")).split(","));
        List<String> scheduleSun = Arrays.asList(cursor.getString(cursor.getColumnIndex("sun")).split(","));
        List<String> scheduleIsHD = Arrays.asList(cursor.getString(cursor.getColumnIndex("channel_defintion")).split(","));
        List<String> scheduleRefreshed = Arrays.asList(cursor.getString(cursor.getColumnIndex("refresh_time")).split(","));

        ArrayList<Schedule> schedules = new ArrayList<>();
        // Index i pairs the i-th part of every list, so each concatenated column has to split into
        // the same number of parts. For example, schedule_id "5,9" with location_id "3,4" gives
        // two schedules, 5 on channel 3 and 9 on channel 4. A text value that itself contains a
        // comma adds an extra part and shifts the pairing.
        for (int i = 0; i < eventIds.size(); i++) {
          Channel channel = new Channel();
          // Long.valueOf and Integer.valueOf throw NumberFormatException on a part that is not a
          // plain number, and that ends the whole fetch.
          channel.setId(Long.valueOf(scheduleChannelIds.get(i)));
          channel.setChannelName(scheduleChannelName.get(i));
          channel.setLanguage(scheduleChannelLang.get(i));
          channel.setTatasky(scheduleTataSky.get(i));
          channel.setAirtel(scheduleAirtel.get(i));
          channel.setDishtv(scheduleDishTV.get(i));
          channel.setVideocon(scheduleVideocon.get(i));
          channel.setReliance(scheduleReliance.get(i));
          channel.setHathaway(scheduleHathaway.get(i));
          channel.setDen(scheduleDen.get(i));
          channel.setSun(scheduleSun.get(i));
          channel.setDefinition(scheduleIsHD.get(i));

          Schedule schedule = new Schedule();
          schedule.setId(Long.valueOf(eventIds.get(i)));
          // Start, end and refresh values are read as numbers and handed to
          // Schedule.getISTDateFromUnix to become dates.
          schedule.setStart(Schedule.getISTDateFromUnix(Long.valueOf(scheduleStartTime.get(i))));
          schedule.setEnd(Schedule.getISTDateFromUnix(Long.valueOf(scheduleEndTime.get(i))));
          schedule.setDuration(Integer.valueOf(scheduleDuration.get(i)));
          schedule.setPremiere(Integer.valueOf(schedulePremiere.get(i)));
          schedule.setWatchlysted(Integer.valueOf(scheduleWatchlysted.get(i)));
          schedule.setRefreshed(Schedule.getISTDateFromUnix(Long.valueOf(scheduleRefreshed.get(i))));
          schedule.setLocation(channel);
          schedules.add(schedule);
        }
        movie.setSchedules(schedules);
        events.add(movie);
        // The category of every fetched movie is passed to DataHolder.addCategories as a side
        // effect of reading.
        DataHolder.addCategories(movie.getCategory());
      } while (cursor.moveToNext());
    }
    // The cursor is closed here, so callers get only the list and must not read the cursor
    // afterwards.
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
    return events;
  }

  /**
   * Returns movies that still have at least one schedule ending after the current time, ordered by
   * their earliest remaining start time.
   */
  public static ArrayList<Movie> getMovies(SQLiteOpenHelper dbHelper, Activity activity) {
    ArrayList<Movie> events = new ArrayList<>();

    Calendar now = Calendar.getInstance();
    now.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));

    // The inner query joins every schedule to its channel. The outer query keeps schedules whose
    // end_time is after the bound time, because WHERE runs before GROUP BY. It then groups by
    // event_id, so each movie yields one row, with MIN(start_time) as min_time and every other
    // schedule and channel column joined by commas. A movie whose schedules have all ended drops
    // out, since no rows are left to group.
    String SELECT_ALL_MOVIES = "SELECT MIN(`start_time`) AS `min_time`, " +
            "GROUP_CONCAT(ss.`id`) AS `schedule_id`," +
            " GROUP_CONCAT(`location_id`) AS `location_id`, " +
            "GROUP_CONCAT(`start_time`) AS `start_time`," +
            " GROUP_CONCAT(`end_time`) AS `end_time`," +
            " GROUP_CONCAT(`duration`) AS `duration`," +
            " GROUP_CONCAT(`premiere`) AS `premiere`," +
            " GROUP_CONCAT(`watchlysted`) AS `watchlysted`," +
            " GROUP_CONCAT(`channel_name`) AS `channel_name`," +
            " GROUP_CONCAT(`channel_lang`) AS `channel_lang`," +
            " GROUP_CONCAT(`tata_sky`) AS `tata_sky`," +
            " GROUP_CONCAT(`airtel`) AS `airtel`," +
            " GROUP_CONCAT(`dish_tv`) AS `dish_tv`," +
            " GROUP_CONCAT(`videocon`) AS `videocon`," +
            " GROUP_CONCAT(`reliance`) AS `reliance`," +
            " GROUP_CONCAT(`hathaway`) AS `hathaway`," +
            " GROUP_CONCAT(`den`) AS `den`," +
            " GROUP_CONCAT(`sun`) AS `sun`," +
            " GROUP_CONCAT(`channel_defintion`) AS `channel_defintion`," +
            " GROUP_CONCAT(ss.`refresh_time`) AS `refresh_time`," +
            " `event_id`, `title`, `display_title`, `imdb_rating`, `year`, `genre`, `category`, `trailer`, `summary`, `trending`, `poster`, `director`, `starcast`, `certificate`, `users_added`, `review_by`," +
            " `movie_premiere`, `extra_id`, `runtime`, `imfan`" +
            " FROM ( SELECT s.`id`, `event_id`, `location_id`, `start_time`, `end_time`, `duration`, `premiere`, `watchlysted`, " +
            "`channel_name`, `channel_lang`, `tata_sky`, `airtel`, `dish_tv`, `videocon`, `reliance`, `hathaway`, `den`, `sun`," +
            " `channel_defintion`, `refresh_time`" +
            " FROM `tbl_schedule` s INNER JOIN `tbl_channel` c ON s.`location_id` = c.`id` ORDER BY `start_time` ASC " +
            ") AS ss INNER JOIN `tbl_movie` m ON ss.`event_id` = m.`id` WHERE end_time > ? GROUP BY `event_id` ORDER BY `min_time` ASC;";
    // Binds the current time as epoch milliseconds, which the query compares with end_time.
    Cursor cursor = getDatabase(dbHelper).rawQuery(SELECT_ALL_MOVIES, new String[] {String.valueOf(now.getTimeInMillis())});
    return fetchMovies(cursor);
  }

  /**
   * Parses and writes the whole array inside one transaction on the helper's database.
   */
  public static void saveJSON(SQLiteOpenHelper dbHelper, JSONArray jsonArray) throws JSONException, ParseException {
    SQLiteDatabase database = getDatabase(dbHelper);
    database.beginTransaction();
    try {
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject object = jsonArray.getJSONObject(i);
        Movie movie = Movie.parseJSON(object);
        insert(dbHelper, movie);
      }
      // The transaction is marked successful only after every object has been parsed and
      // inserted. Any earlier failure, such as a JSONException, skips this line and the batch
      // is rolled back.
      database.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful ran. Otherwise, as when parsing
      // throws partway through, the inserts made so far are undone.
      database.endTransaction();
    }
  }

  /**
   * Writes each movie through the content resolver with no surrounding transaction. If object i
   * fails to parse, the exception stops the loop, but movies 0 to i-1 are already stored.
   */
  public static void saveJSON(SQLiteOpenHelper dbHelper, JSONArray jsonArray, Context context) throws JSONException, ParseException {
    for (int i = 0; i < jsonArray.length(); i++) {
      JSONObject object = jsonArray.getJSONObject(i);
      Movie movie = Movie.parseJSON(object);
      insertWithProvider(movie, context);
    }
  }

  /**
   * Builds the same column values as insert, but hands them to the content resolver at
   * LystContract.URI_MOVIE, so how the row is stored depends on that provider.
   */
  private static void insertWithProvider(Movie movie, Context context) {
    ContentValues contentValues = new ContentValues();
    contentValues.put(COLUMN_ID, movie.getId());
    contentValues.put(COLUMN_TITLE, movie.getTitle());
    contentValues.put(COLUMN_DISPLAY_TITLE, movie.getDisplayTitle());
    contentValues.put(COLUMN_GENRE, movie.getGenre());
    contentValues.put(COLUMN_CATEGORY, movie.getCategory());
    contentValues.put(COLUMN_SUMMARY, movie.getSummary());
    contentValues.put(COLUMN_DIRECTOR, movie.getDirector());
    contentValues.put(COLUMN_STARCAST, movie.getStarCast());
    contentValues.put(COLUMN_CERTIFICATE, movie.getCertificate());
    contentValues.put(COLUMN_TRENDING, movie.getTrending());
    contentValues.put(COLUMN_YEAR, movie.getYear());
    contentValues.put(COLUMN_POSTER, movie.getPoster());
    contentValues.put(COLUMN_TRAILER, movie.getTrailer());
    contentValues.put(COLUMN_IMDB_RATING, movie.getImdbRating());
    contentValues.put(COLUMN_REVIEW_BY, movie.getReviewBy());
    contentValues.put(COLUMN_USERS_ADDED, movie.getUsersAdded());
    contentValues.put(COLUMN_PREMIERE, movie.getPremiere());
    contentValues.put(COLUMN_EXTRA_ID, movie.getExtraId());
    contentValues.put(COLUMN_RUNTIME, movie.getRuntime());
    contentValues.put(COLUMN_IMMA_FAN, movie.getImmaFan());
    context.getContentResolver().insert(LystContract.URI_MOVIE, contentValues);
  }

  /**
   * Deletes every row in tbl_movie. Rows in tbl_schedule and tbl_channel are left as they are, so
   * getMovies then returns nothing, because its inner join on tbl_movie finds no match.
   */
  public static void eraseEvents(SQLiteOpenHelper dbHelper) {
    getDatabase(dbHelper).execSQL("DELETE FROM " + TABLE_MOVIES
            + ";");
  }

  /**
   * Substring search on the title, returning the columns a search result list needs.
   */
  private final static String FIND_QUERY = "SELECT `id`, `title`, `year`, `imdb_rating`, `poster` " +
          " FROM " + TABLE_MOVIES + " WHERE title LIKE ?";

  /**
   * Returns an open cursor that the caller must close. For example, the search "dark" is bound as
   * "%dark%". SQLite LIKE ignores case for ASCII letters, and any % or _ typed in the search acts
   * as a wildcard.
   */
  public static Cursor findQuery(DataBaseHelper dbHelper, String search) {
    SQLiteDatabase database = dbHelper.getReadableDatabase();
    String[] args = new String[] {"%"+search+"%"};
    return database.rawQuery(FIND_QUERY, args);
  }

  private final static String FIND_QUERY_BY_CAST = "SELECT `id`, `title`, `year`, `imdb_rating`, `poster` " +
          " FROM " + TABLE_MOVIES + " WHERE starcast LIKE ? ";

  /**
   * Same pattern as findQuery, but matched against the starcast text.
   */
  public static Cursor findStarcastQuery(DataBaseHelper dbHelper, String search) {
    SQLiteDatabase database = dbHelper.getReadableDatabase();
    String[] args = new String[] {"%"+search+"%"};
    return database.rawQuery(FIND_QUERY_BY_CAST, args);
  }

  /**
   * The subquery groups schedules by event_id, so each movie contributes one row carrying a single
   * start_time and channel_name taken from one of its schedules. A movie can therefore be missed
   * if it airs on the searched channel only on its other schedules.
   */
  private final static String FIND_QUERY_BY_CHANNEL = "SELECT `start_time`, `channel_name`, `id`, `title`, `year`, `imdb_rating`, `poster` " +
          " FROM (SELECT s.`event_id`, s.`start_time`, c.`channel_name` FROM `tbl_schedule` s , `tbl_channel` c " +
          "WHERE s.`location_id` = c.`id` GROUP BY `event_id` ORDER BY `start_time` ASC ) AS ss INNER JOIN `tbl_movie` m " +
          "ON m.`id` = ss.`event_id`  WHERE channel_name LIKE ?";

  /**
   * Returns an open cursor of movies whose grouped channel name contains the search text, matched
   * with the same wildcard wrapping as findQuery.
   */
  public static Cursor findChannelQuery(DataBaseHelper dbHelper, String search) {
    SQLiteDatabase database = dbHelper.getReadableDatabase();
    String[] args = new String[] {"%"+search+"%"};
    return database.rawQuery(FIND_QUERY_BY_CHANNEL, args);
  }
}
