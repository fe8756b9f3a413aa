/*
 * Maps rows of the SQLite "models" table (columns _id, tableName, modelClass, version, name) to
 * records keyed by tableName, and offers one shared DAO that reads and writes them through
 * DbHelper. The DAO works in two modes. Before load(), every lookup queries the database. After
 * load() has copied every row into cacheMap, lookups answer from that map alone, while writes
 * still go to the database and then update the map. fromModel turns a RequestBinding into a
 * record: path becomes tableName, the handler's canonical class name becomes modelClass, and
 * priority becomes version.
 */
package com.briteria.wink.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.briteria.wink.annotation.RequestBinding;
import com.briteria.wink.util.CollectionUtils2;
import com.briteria.wink.util.CursorUtils;
import com.briteria.wink.util.LazyValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelRecord {
    
    /**
     * create() hands off to createDao(), which builds a ModelDao. ModelDao's constructor is
     * private, so in the shown code this holder is the only place one is constructed.
     */
    private static final LazyValue<ModelDao> daoHolder = new LazyValue<ModelDao>() {
        @Override
        protected ModelDao create() {
            return createDao();
        }
        
        protected ModelDao createDao(){
            return new ModelDao();
        }
    };
    
    /**
     * Every caller shares whatever instance the holder returns, so cache state and the loaded flag
     * are common to all of them.
     */
    public static ModelDao getDao(){
        return daoHolder.get();
    }
    
    /**
     * SQLite _id of the row. 0 means the record has not been inserted or its row is unknown;
     * save() uses this to choose between insert and update, and insertRecord() fills it in.
     */
    public int rowId;
    public final String tableName;
    public final String modelClass;
    /**
     * Stored in the "version" column; fromModel fills it from the binding's priority.
     */
    public int version;
    public String name;
    
    
    /**
     * Only tableName and modelClass are fixed here; fromCursor and fromModel set rowId, version
     * and name afterwards.
     */
    ModelRecord(String tableName, String modelClass){
        this.tableName = tableName;
        this.modelClass = modelClass;
    }

    @Override
    public boolean equals(Object o) {
        // Two records are equal when they are the same class and have the same tableName; rowId,
        // modelClass, version and name are ignored, which matches hashCode and the DAO's
        // tableName-keyed map.
        return this == o || !(o == null || getClass() != o.getClass())
                && tableName.equals(((ModelRecord) o).tableName);

    }

    @Override
    public int hashCode() {
        return tableName.hashCode();
    }
    
    /**
     * Stricter than equals. RowIds are compared only when both are nonzero: 0 against 7 passes, 5
     * against 7 fails. tableName, modelClass and version must then all match; name is ignored. The
     * ternary binds loosest, so everything after ':' is one conjunction.
     */
    public boolean isSameAs(ModelRecord record){
        return this == record ? true :
            !(rowId != 0 && record.rowId != 0 && (rowId != record.rowId))
           && tableName.equals(record.tableName)
            && modelClass.equals(record.modelClass)
                && version == record.version;
    }
    
    /**
     * Reads the cursor's current row by column name, so the caller must already have moved the
     * cursor onto a row of a query that returns all five columns.
     */
    static ModelRecord fromCursor(Cursor c){
        String tableName = c.getString(c.getColumnIndex("tableName"));
        String modelClass = c.getString(c.getColumnIndex("modelClass"));
        ModelRecord record = new ModelRecord(tableName, modelClass);
        record.rowId = c.getInt(c.getColumnIndex("_id"));
        record.version = c.getInt(c.getColumnIndex("version"));  
        record.name = c.getString(c.getColumnIndex("name"));
        return record;
    }
    
    /**
     * rowId stays 0, so save() inserts this record unless a row with the same tableName already
     * exists, in which case that row is updated.
     */
    public static ModelRecord fromModel(RequestBinding requestBinding){
        ModelRecord record = new ModelRecord(requestBinding.path(), requestBinding.handlerClass().getCanonicalName());
        record.name = requestBinding.name();
        record.version = requestBinding.priority();
        return record;
    }
    
    /**
     * _id is left out so SQLite assigns it on insert; updateRecord also strips tableName before
     * using these values.
     */
    static ContentValues toValues(ModelRecord modelRecord){
        ContentValues contentValues = new ContentValues();
        contentValues.put("version", modelRecord.version);
        contentValues.put("name", modelRecord.name);
        contentValues.put("tableName", modelRecord.tableName);
        contentValues.put("modelClass", modelRecord.modelClass);
        return contentValues;
    }
    
	/**
	 * DAO over the "models" table. The loaded flag decides whether reads hit SQLite or cacheMap,
	 * and every write method here updates cacheMap after the database so both stay in step once
	 * loaded.
	 */
	public static class ModelDao implements Store<String, ModelRecord> {
        /**
         * False until load() finishes. Once it is true, reads never query the database again.
         */
        private boolean loaded;
        private DbHelper dbHelper = DbHelper.getInstance();
        /**
         * Keyed by tableName; holds every row only after load().
         */
        private Map<String, ModelRecord> cacheMap = new HashMap<>();
        
        private ModelDao(){
            
        }
        
        /**
         * Returns the live map, not a copy; changes made by callers affect this DAO's reads once
         * it is loaded.
         */
        public Map<String, ModelRecord> getCache(){
            return this.cacheMap;
        }
        
        protected SQLiteDatabase getReadableDatabase(){
            return this.dbHelper.getReadableDatabase();
        }
        
        protected SQLiteDatabase getWritableDatabase(){
            return this.dbHelper.getWritableDatabase();
        }
        
        @Override
        public void load() throws Exception {
            if(!this.loaded) {
                Collection<ModelRecord> models = queryAll();
                if (models != null) {
                    for (ModelRecord model : models) {
                        this.cacheMap.put(model.tableName, model);
                    }
                }
                loaded = true;
            }
        }
        
        /**
         * Returns null rather than an empty list when the table has no rows. On an exception the
         * cursor is closed in the catch and the error rethrown; otherwise it is closed after the
         * loop.
         */
        private Collection<ModelRecord> queryAll(){
        	ArrayList<ModelRecord> list = null;
            String sql = "SELECT * FROM models";
            Cursor c = getReadableDatabase().rawQuery(sql, null);
            if(c != null){
            	try{
            		// On a fresh cursor, moveToNext lands on the first row, and the do/while reads
            		// that row before advancing again.
            		if(c.moveToNext()){
                    	list = new ArrayList<>(c.getCount());
                    	do{
                    		ModelRecord record = fromCursor(c);
                    		list.add(record);
                    	}while(c.moveToNext());
                    }
            	}catch(Throwable e){
            		CursorUtils.close(c);
            		throw e;
            	}                
            }
            CursorUtils.close(c);
            return list;
        }

        @Override
        public Collection<ModelRecord> getAll() {
            Collection<ModelRecord> models;
            if(this.loaded) {
                models = this.cacheMap.values();
            }else{
                models = queryAll();
            }
            return models;
        }

        @Override
        public ModelRecord get(String key) {
            ModelRecord modelRecord;
            if(this.loaded) {
                modelRecord = this.cacheMap.get(key);
            }else{
                modelRecord = findByTableName(key);
            }
            return modelRecord;
        }
        
        
        /**
         * Once loaded, this scans the map and returns the first record whose modelClass matches.
         * HashMap iteration order is unspecified, so with several matches any one may be returned.
         * Before loading, it returns the first row the query yields. It returns null when nothing
         * matches.
         */
        public ModelRecord findByModelClass(String clazz){
            ModelRecord modelRecord = null;
            if(this.loaded){
            	
                if(!this.cacheMap.isEmpty()) {
                    Collection<ModelRecord> models = this.cacheMap.values();
                    for(ModelRecord m : models){
                    	if(m.modelClass.equals(clazz)) {
                    		modelRecord = m;
                    		break;
                    	}
                    }
                }
            }else {
            	String sql = "SELECT * FROM models where modelClass=?";
                String[] args = {clazz};
                Cursor c = getReadableDatabase().rawQuery(sql, args);
                if(c != null){
                	try{
                		if(c.moveToNext()){
                			modelRecord = ModelRecord.fromCursor(c);
                		}
                	}catch(Throwable e){
                		CursorUtils.close(c);
                		throw e;
                	}
                }
                CursorUtils.close(c);
            }
            return modelRecord;
        }
        
        
        /**
         * Returns the record for this tableName, from the map once loaded or from the first
         * matching row otherwise, and null when none matches.
         */
        public ModelRecord findByTableName(String tableName){
            ModelRecord modelRecord = null;
            if(this.loaded) {
                modelRecord = this.cacheMap.get(tableName);
            }else {
            	String sql = "SELECT * FROM models where tableName=?";
                String[] args = {tableName};
                Cursor c = getReadableDatabase().rawQuery(sql, args);
                if(c != null){
                	try{
                		if(c.moveToNext()){
                			modelRecord = ModelRecord.fromCursor(c);
                		}
                	}catch(Throwable e){
                		CursorUtils.close(c);
                		throw e;
                	}
                }
                CursorUtils.close(c);
            }            
            return modelRecord;
        }

        @Override
        public void delete(ModelRecord model) {
            deleteRecord(model);
        }
        
        /**
         * The map entry is removed after the delete call whether or not any row matched.
         */
        public void deleteRecord(ModelRecord modelRecord){
            String whereClause = "tableName=?";
            String[] args = {modelRecord.tableName};
            getWritableDatabase().delete("models", whereClause, args);
            this.cacheMap.remove(modelRecord.tableName);
        }

        @Override
        public void deleteAll(List<ModelRecord> modelRecords) {
            if(!CollectionUtils2.isEmpty(modelRecords)) {
            	if(modelRecords.size() == 1){
            		ModelRecord record = modelRecords.get(0);
            		deleteRecord(record);
            	}else{
            		String whereClause = "tableName=?";
                    String[] whereArgs = new String[1];
                    SQLiteDatabase db = getWritableDatabase();
                    db.beginTransaction();
                    try{
                        for(ModelRecord modelRecord : modelRecords){
                            whereArgs[0] = modelRecord.tableName;
                            db.delete("models", whereClause, whereArgs);
                        }
                        db.setTransactionSuccessful();
                        
                        for(ModelRecord modelRecord : modelRecords){
                            this.cacheMap.remove(modelRecord.tableName);
                        }
                    }finally {
                        db.endTransaction();
                    }
            	}
                
            }
        }
        
        /**
         * Before load, this queries by tableName and returns true when at least one row matches;
         * after load, it checks only the map.
         */
        public boolean exists(ModelRecord modelRecord){
            boolean b = false;
            if(this.loaded) {
                b = this.cacheMap.containsKey(modelRecord.tableName);
            }else {
                String selection = "tableName=?";
                String[] selectionArgs = {modelRecord.tableName};
                Cursor c = getReadableDatabase().query("models",
                        null, selection, selectionArgs, null, null, null);
                if(c != null){
                    try{
                        if(c.moveToNext()){
                        	if(c.getCount() > 0){
                                b = true;
                            }
                        }
                    }catch(Throwable e){
                        CursorUtils.close(c);
                        throw e;
                    }
                    
                }
                CursorUtils.close(c);
            }    
            return b;
        }



        /**
         * Same check as exists, but it takes the database handle so putAll can run it on the
         * database it has in a transaction.
         */
        private boolean existsInTable(SQLiteDatabase db, String tableName){
            boolean b = false;
            if(this.loaded) {
                b = this.cacheMap.containsKey(tableName);
            }else {
                String selection = "tableName=?";
                String[] selectionArgs = {tableName};
                Cursor c = db.query("models",
                        null, selection, selectionArgs, null, null, null);
                if(c != null){
                    try{
                        if(c.moveToNext()){
                            if(c.getCount() > 0){
                                b = true;
                            }
                        }
                    }catch(Throwable e){
                        CursorUtils.close(c);
                        throw e;
                    }
                    
                }
                CursorUtils.close(c);
            }            
            return b;
        }
        
        /**
         * A result of -1 means the insert failed and rowId is left unchanged. Otherwise the new id
         * is narrowed to int and stored on the record. Returns true only for a positive row id.
         */
        public boolean insertRecord(SQLiteDatabase db, ModelRecord modelRecord){
            ContentValues values = ModelRecord.toValues(modelRecord);
            long rowId = db.insert("models", null, values);
            if(rowId != -1L){
                modelRecord.rowId = (int)rowId;
            }
            return rowId > 0;
        }
        
        /**
         * Matches by _id when rowId is known, otherwise by tableName. For example, rowId 0 and
         * tableName "a" gives WHERE tableName=? with "a". tableName is removed from the values so
         * the key column is never rewritten. Returns true when at least one row changed.
         */
        public boolean updateRecord(SQLiteDatabase db, ModelRecord modelRecord){            
            String whereClause = null;
            String[] whereArgs = null;
            if(modelRecord.rowId > 0){
                whereClause = "_id=?";
                whereArgs = new String[]{String.valueOf(modelRecord.rowId)};
            }else{
                whereClause = "tableName=?";
                whereArgs = new String[]{modelRecord.tableName};
            }
            ContentValues values = ModelRecord.toValues(modelRecord);
            values.remove("tableName");
            return db.update("models", values, whereClause, whereArgs) > 0;
        }
        
        /**
         * Inserts only when rowId is 0 and no row has this tableName; otherwise it updates, so an
         * existing row's modelClass, version and name are overwritten. The results of insert and
         * update are ignored, and the map is updated either way.
         */
        public void save(ModelRecord model) {
            SQLiteDatabase db = getWritableDatabase();
            if(model.rowId == 0 && !this.existsInTable(db, model.tableName)){
                insertRecord(db, model);
            }else{
                updateRecord(db, model);
            }
            this.cacheMap.put(model.tableName, model);
        }

        @Override
        public void put(ModelRecord value) {
			save(value);
            
        }

        @Override
        public void putAll(List<ModelRecord> modelRecords) {
			if(!CollectionUtils2.isEmpty(modelRecords)){
            	if(modelRecords.size() == 1){
            		ModelRecord record = modelRecords.get(0);
            		save(record);
            	}else{
                    SQLiteDatabase db = getWritableDatabase();
                    db.beginTransaction();
                    try{
                        for(ModelRecord modelRecord : modelRecords){
                            if(modelRecord.rowId == 0 && !this.existsInTable(db, modelRecord.tableName)){
                                insertRecord(db, modelRecord);
                            }else{
                                updateRecord(db, modelRecord);
                            }
                        }
                        db.setTransactionSuccessful();
                        for(ModelRecord modelRecord : modelRecords){
                            this.cacheMap.put(modelRecord.tableName, modelRecord);
                        }
                    }finally {
                        db.endTransaction();
                    }
            	}
            }
        }
    }
    
}
