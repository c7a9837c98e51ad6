/*
 * Maps DownloadInfo to the DOWNLOAD_INFO table for greenDAO's AbstractDao. Writes bind the seven
 * fields to statement slots 1 to 7, and reads take the columns at offset to offset + 6, both in
 * the order of the Properties ordinals and the CREATE TABLE columns; changing a field means
 * changing all three together. The key is the nullable id, filled from the row id after an insert.
 */
package com.sylavio.download;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DOWNLOAD_INFO", written by hand in the shape greenDAO's generator gives, since no
 * generator runs in this build. DaoConfig reads TABLENAME and Properties by reflection.
 */
public class DownloadInfoDao extends AbstractDao<DownloadInfo, Long> {

    /**
     * Must equal the name used in createTable and dropTable.
     */
    public static final String TABLENAME = "DOWNLOAD_INFO";

    /**
     * Properties of entity DownloadInfo; the ordinals are the column order of the table.
     */
    public static class Properties {
        /**
         * Only Id is the primary key; its column is named "_id" while the rest use upper-case
         * names.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property LessonId = new Property(2, String.class, "lessonId", false, "LESSON_ID");
        public final static Property LocalPath = new Property(3, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property ContentLength = new Property(4, long.class, "contentLength", false, "CONTENT_LENGTH");
        public final static Property ReadLength = new Property(5, long.class, "readLength", false, "READ_LENGTH");
        public final static Property IsComplete = new Property(6, boolean.class, "isComplete", false, "IS_COMPLETE");
    }


    public DownloadInfoDao(DaoConfig config) {
        super(config);
    }

    public DownloadInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false the statement fails if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The three primitive fields are NOT NULL, while id and the three strings may be NULL;
        // AUTOINCREMENT lets SQLite assign the id.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"LESSON_ID\" TEXT," + // 2: lessonId
                "\"LOCAL_PATH\" TEXT," + // 3: localPath
                "\"CONTENT_LENGTH\" INTEGER NOT NULL ," + // 4: contentLength
                "\"READ_LENGTH\" INTEGER NOT NULL ," + // 5: readLength
                "\"IS_COMPLETE\" INTEGER NOT NULL );"); // 6: isComplete
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadInfo entity) {
        // Clearing first makes each null field bind as NULL instead of keeping the value from the
        // statement's previous use.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Slot numbers are 1-based, one more than the property ordinal; a null id stays NULL
            // so SQLite assigns one.
            stmt.bindLong(1, id);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }

        String lessonId = entity.getLessonId();
        if (lessonId != null) {
            stmt.bindString(3, lessonId);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(4, localPath);
        }
        stmt.bindLong(5, entity.getContentLength());
        stmt.bindLong(6, entity.getReadLength());
        // true binds 1 and false binds 0.
        stmt.bindLong(7, entity.getIsComplete() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadInfo entity) {
        // Same binding as the DatabaseStatement overload, for the plain SQLite statement type.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }

        String lessonId = entity.getLessonId();
        if (lessonId != null) {
            stmt.bindString(3, lessonId);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(4, localPath);
        }
        stmt.bindLong(5, entity.getContentLength());
        stmt.bindLong(6, entity.getReadLength());
        stmt.bindLong(7, entity.getIsComplete() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row, read from where this entity's columns begin in
        // the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DownloadInfo readEntity(Cursor cursor, int offset) {
        // Builds a new entity; nullable columns map NULL to null, while primitive columns are read
        // directly.
        DownloadInfo entity = new DownloadInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // lessonId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // localPath
                cursor.getLong(offset + 4), // contentLength
                cursor.getLong(offset + 5), // readLength
                cursor.getShort(offset + 6) != 0 // isComplete
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DownloadInfo entity, int offset) {
        // Fills an existing entity in place with the same column mapping as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLessonId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLocalPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContentLength(cursor.getLong(offset + 4));
        entity.setReadLength(cursor.getLong(offset + 5));
        entity.setIsComplete(cursor.getShort(offset + 6) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(DownloadInfo entity, long rowId) {
        // Stores the SQLite row id as the entity's id so later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DownloadInfo entity) {
        // A null entity gives a null key instead of failing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownloadInfo entity) {
        // A null id means the entity was never inserted; the entity itself must not be null here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Entities may be updated in place, which the save calls on existing records rely on.
        return true;
    }

}
