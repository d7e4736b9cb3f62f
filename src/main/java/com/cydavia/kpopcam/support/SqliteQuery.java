/*
 * Wraps one SQLite database file holding a favourites list of videos. The constructor opens the
 * database, and since the open helper creates no tables, favorTableCreate builds the favor table,
 * with isTable available to check whether it exists. favorInsert, favorSelect and favorDelete then
 * work on that table through the generic selectTable, insertTable and createTable, which assemble
 * SQL from column names. All methods share the one mDb handle and catch their own exceptions, so
 * failures come back as empty lists, false or nothing rather than thrown errors.
 */
package com.cydavia.kpopcam.support;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class SqliteQuery {

  private Context mContext = null;
  private SQLiteDatabase mDb = null;
  private OpenHelper opener;
  private String key = "key";
  private static final String TAG = SqliteQuery.class.getSimpleName();


  public SqliteQuery(Context context, String dbName) {
    try {
      this.mContext = context;
      // The app's own databases directory, as the context gives it; version stays 1.
      opener = new OpenHelper(context, context.getDatabasePath(dbName).getPath(), null, 1);
      // If opening fails, both catches swallow the error and mDb stays null; later methods then
      // fail inside their own try blocks, so selects return an empty list and inserts return
      // false.
      mDb = opener.getWritableDatabase();
    } catch (SQLiteCantOpenDatabaseException mSQLiteCantOpenDatabaseException) {
      ;
    } catch (Exception mException) {
      ;
    }
  }


  /**
   * 테이블 데이터
   *
   * @param fieldList
   * @param tableName
   * @param condition
   */
  @SuppressLint("NewApi")
  public ArrayList<HashMap> selectTable(ArrayList<String> fieldList, String tableName, String condition) {
    ArrayList<HashMap> hmlist = new ArrayList<>();
    try {
      String strSql = "select ";

      for (int i = 0; i < fieldList.size(); i++) {
        strSql += fieldList.get(i) + ",";
      }

      // Cuts the trailing comma; for example fields [videoId, title] with condition "hits > 10"
      // give "select videoId,title from favor where hits > 10".
      strSql = strSql.substring(0, strSql.length() - 1);

      // An empty condition means no where clause; otherwise it is pasted in as raw SQL, so callers
      // quote values themselves, as favorInsert does.
      if (condition.equals("")) {
        strSql += " from " + tableName;
      } else {
        strSql += " from " + tableName + " where " + condition;
      }

      Cursor cur = mDb.rawQuery(strSql, null);
      cur.moveToFirst();

      while (!(cur.isAfterLast())) {
        @SuppressWarnings("rawtypes")
        HashMap hm = new HashMap();
        // Map keys come from fieldList by column index, which lines up because the query selects
        // columns in that same order; every value is stored as a String.
        for (int i = 0; i < cur.getColumnCount(); i++) {
          // NULL and BLOB columns match no case, so their key is absent from the row map rather
          // than mapped to null.
          switch (cur.getType(i)) {
            case Cursor.FIELD_TYPE_INTEGER:
              hm.put(fieldList.get(i), String.valueOf(cur.getInt(i)));
              break;
            case Cursor.FIELD_TYPE_FLOAT:
              hm.put(fieldList.get(i), String.valueOf(cur.getFloat(i)));
              break;
            case Cursor.FIELD_TYPE_STRING:
              hm.put(fieldList.get(i), String.valueOf(cur.getString(i)));
              break;
          }
        }
        hmlist.add(hm);
        cur.moveToNext();
      }//end while
      cur.close();
    } catch (Exception mException) {
      mException.printStackTrace();
    }
    // On failure, rows added before the exception are still returned.
    return hmlist;
  }

  /**
   * 테이블에 데이터를 삽입합니다. 실패하면 false 를 반환합니다.
   *
   * @param tableName ContentValues 테이블 이름
   * @param list      ContentValues
   */
  public boolean insertTable(String tableName, ContentValues list) {
    try {
      // SQLiteDatabase.insert reports SQL errors by returning -1 rather than throwing, so false
      // here comes only from thrown exceptions, such as a null mDb.
      mDb.insert(tableName, null, list);
    } catch (Exception mException) {
      mException.printStackTrace();
      return false;
    }
    return true;
  }


  /**
   * use Android SQLiteDatabase
   * 테이블 생성
   *
   * @param table_Name  테이블명
   * @param field_List 컬럼 명 ex){"col1","col2","col3"}
   */
  public boolean createTable(String table_Name, ArrayList<String> field_List) {
    try {

      String strSql = "";
      // The first column becomes the primary key and no column gets a type; for example [videoId,
      // thumbUrl, title] gives "create table favor (videoId primary key,thumbUrl,title)".
      for (int i = 0; i < field_List.size(); i++) {
        if (i == 0) {
          strSql += field_List.get(i) + " primary key,";
        } else {
          strSql += field_List.get(i) + ",";
        }
      }
      strSql = strSql.substring(0, strSql.length() - 1);

      strSql = "create table " + table_Name + " (" + strSql + ")";
      mDb.execSQL(strSql);
    } catch (Exception mException) {
      mException.printStackTrace();
    }
    // Returns true even when execSQL threw, for example because the table already exists.
    return true;
  }

  /**
   * 즐겨찾기 Insert
   *
   * @param videoId
   * @param thumbUrl
   * @param title
   * @param date
   * @param hits
   * @param playTime
   */
  public void favorInsert(
          String videoId,
          String thumbUrl,
          String title,
          String date,
          String hits,
          String playTime) {
    try {

      // Looks the id up first, doubling single quotes so an id like a'b becomes 'a''b' in the
      // condition; inserts only when no row has that id, so this method never adds a second row
      // for the same video.
      ArrayList<HashMap> hashMaps = favorSelect("videoId = '" + String.valueOf(videoId).replace("'", "''") + "'");
      if (hashMaps.size() <= 0) {
        ContentValues insertList = new ContentValues();
        insertList.put("videoId", videoId);
        insertList.put("thumbUrl", thumbUrl);
        insertList.put("title", title);
        insertList.put("date", date);
        insertList.put("hits", hits);
        insertList.put("playTime", playTime);

        insertTable("favor", insertList);
      }
    } catch (Exception mException) {
      mException.printStackTrace();
    }
  }

  /**
   * 즐겨찾기 Insert
   *
   * @param videoId
   * @param thumbUrl
   * @param title
   * @param date
   * @param hits
   * @param playTime
   */
  public void favorInsert(
          String videoId,
          String thumbUrl,
          String title,
          String date,
          String hits,
          String playTime,
          String author) {
    try {

      ArrayList<HashMap> hashMaps = favorSelect("videoId = '" + String.valueOf(videoId).replace("'", "''") + "'");
      if (hashMaps.size() <= 0) {
        ContentValues insertList = new ContentValues();
        insertList.put("videoId", videoId);
        insertList.put("thumbUrl", thumbUrl);
        insertList.put("title", title);
        insertList.put("date", date);
        insertList.put("hits", hits);
        insertList.put("playTime", playTime);

        insertTable("favor", insertList);
      }
    } catch (Exception mException) {
      mException.printStackTrace();
    }
  }

  /**
   * 즐겨찾기 Select
   *
   * @param condition
   * @return
   */
  public ArrayList<HashMap> favorSelect(String condition) {

    // Same six columns as favorTableCreate; a name the table lacks makes the query fail and an
    // empty list come back.
    ArrayList<String> list = new ArrayList<>();

    list.add("videoId");
    list.add("thumbUrl");
    list.add("title");
    list.add("date");
    list.add("hits");
    list.add("playTime");


    ArrayList<HashMap> hashMaps = selectTable(list, "favor", condition);
    for (int i = 0; i < hashMaps.size(); i++) {

      HashMap hmtmp = hashMaps.get(i);
      String videoId = (String) hmtmp.get("videoId");
      String thumbUrl = (String) hmtmp.get("thumbUrl");
      String title = (String) hmtmp.get("title");
      String date = (String) hmtmp.get("date");
      String hits = (String) hmtmp.get("hits");
      String playTime = (String) hmtmp.get("playTime");

      hmtmp.put("videoId", videoId);
      hmtmp.put("thumbUrl", thumbUrl);
      hmtmp.put("title", title);
      hmtmp.put("date", date);
      hmtmp.put("hits", hits);
      hmtmp.put("playTime", playTime);

      hashMaps.set(i, hmtmp);

    }

    return hashMaps;
  }

  /**
   * 즐겨찾기 테이블 생성
   */
  public void favorTableCreate() {
    ArrayList<String> list = new ArrayList<>();
    list.add("videoId");
    list.add("thumbUrl");
    list.add("title");
    list.add("date");
    list.add("hits");
    list.add("playTime");

    // Throws, with the error only printed, if the table already exists, so checking
    // isTable("favor") first avoids that path.
    createTable("favor", list);

  }


  /**
   * 즐겨찾기 삭제
   *
   * @param videoId
   */
  public void favorDelete(String videoId) {
    try {
      String delete_sql = "delete from favor WHERE videoId=?";
      // The id is bound as a parameter, so quotes in it need no escaping; an id that is not
      // present deletes nothing.
      mDb.execSQL(delete_sql, new Object[]{String.valueOf(videoId)});
    } catch (Exception e) {

    }
  }


  /**
   * onCreate and onUpgrade do nothing, so a new database file starts with no tables and no
   * migration ever runs.
   */
  private class OpenHelper extends SQLiteOpenHelper {
    public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
      super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
  }

  /**
   * 테이블 존재 여부
   * @param table
   * @return
   */
  public boolean isTable(String table) {
    boolean retValue = false;

    try {
      // sqlite_master lists every table in the database, so one matching row means the table
      // exists; any error leaves the result false.
      String query = "SELECT name FROM sqlite_master WHERE type='table' AND name = ?";
      Cursor cursor = mDb.rawQuery(query, new String[]{String.valueOf(table)});
      cursor.moveToFirst();
      if (cursor.getCount() > 0)
        retValue = true;
      cursor.close();

    } catch (Exception e) {

    }

    return retValue;
  }
}
