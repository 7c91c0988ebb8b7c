/*
 * Defines the SQLite schema for a condominium database and opens it through Android's
 * SQLiteOpenHelper, which calls onCreate for a new database file and onUpgrade when the stored
 * version is lower than DATABASE_VERSION. Each table is a CREATE TABLE string built by
 * concatenation, and every statement that onCreate runs carries IF NOT EXISTS. Because of that,
 * onUpgrade can end by calling onCreate on a database that already holds tables. onUpgrade first
 * adds columns to existing tables through execAlter, which logs and swallows each failure, and
 * then onCreate creates whatever tables are still missing.
 */
package br.com.dravarel.condominio.lib.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import br.com.dravarel.lib.util.Logger;

public class DBManager extends SQLiteOpenHelper {

	// Audit columns shared by most tables
	private static final String COLLUMNS_AUDITORIA = 
			"ORIGEM"
			+ " integer,"
			+ "DATA_CRIACAO"
			+ " integer,"
			+ "DATA_ATUALIZACAO"
			+ " integer, "
			+ "USUARIO_CRIACAO"
			+ " integer,"
			+ "USUARIO_ATUALIZACAO"
			+ " integer, "
			+ "ATUALIZAR"
			+ " integer, "
			+ "INSERIR"
			+ " integer, "
			+ "DELETAR"
			+ " integer ";

	/**
	 * The key is (MORADIA, ID), so an ID need only be unique within one housing unit. For example,
	 * unit 5 and unit 7 may each hold an authorization with ID 1.
	 */
	private static final String TABLE_AUTORIZACAO_CREATE = "create table " +
			" IF NOT EXISTS TB_AUTORIZACAO("
			+ "ID"
			+ " integer not null, "
			+ "MORADIA"
			+ " integer, "
			+ "DATA_DE"
			+ " text, "
			+ "DATA_ATE"
			+ " text, "
			+ "MOTIVO"
			+ " text, "
			+ "OBSERVACOES"
			+ " text, "
			+ COLLUMNS_AUDITORIA
			+ ",PRIMARY KEY (" + "MORADIA" + ","
			+ "ID" + ")"
			+ ");";
	
	/**
	 * The three-part key scopes each authorized person to one authorization of one unit, so (5, 2,
	 * 1) and (5, 3, 1) can both exist.
	 */
	private static final String TABLE_AUTORIZADO_CREATE = "create table " +
			" IF NOT EXISTS TB_AUTORIZADO("
			+ "ID"
			+ " integer  not null, "
			+ "MORADIA"
			+ " integer  not null, "
			+ "AUTORIZACAO"
			+ " integer  not null, "
			+ "NOME"
			+ " text, "
			+ "DOC_IDENTIFICACAO"
			+ " text, "
			+ COLLUMNS_AUDITORIA
			+ ",PRIMARY KEY (" + "MORADIA" + ","
			+ "AUTORIZACAO" + ","
			+ "ID" + ")"
			+ ");";
	
	/**
	 * A single "integer primary key" column is an alias of SQLite's rowid, so an insert that
	 * leaves ID out gets the next rowid assigned.
	 */
	private static final String TABLE_BLOCO_CREATE = "create table " +
			" IF NOT EXISTS TB_BLOCO("
			+ "ID"
			+ " integer primary key, "
			+ "NOME"
			+ " text,"
			+ COLLUMNS_AUDITORIA
			+ ");";
	
	/**
	 * "create table" has no trailing space here; the leading space of " IF NOT EXISTS" is what
	 * keeps the keywords apart, so it must stay when editing.
	 */
	private static final String TABLE_CHEGADA_CREATE = "create table" +
			" IF NOT EXISTS  TB_CHEGADA("
			+ "ID"
			+ " integer not null, "
			+ "MORADIA"
			+ " integer not null, "
			+ "VEICULO"
			+ " integer, "
			+ "HORARIO"
			+ " integer, "
			+ COLLUMNS_AUDITORIA
			+ ",PRIMARY KEY (" + "MORADIA" + "," 
			+ "ID" + ")"
			+ ");";
	
	private static final String TABLE_COMUNICADO_CREATE = "create table" +
			" IF NOT EXISTS  TB_COMUNICADO("
			+ "ID"
			+ " integer primary key, "
			+ "BLOCO"
			+ " integer, "
			+ "TITULO"
			+ " text, "
			+ "TEXTO"
			+ " text, "
			+ "ANEXO"
			+ " blob, "
			+ COLLUMNS_AUDITORIA
			+ ");";
	
	private static final String TABLE_CONDOMINIO_CREATE = "create table " +
			" IF NOT EXISTS TB_CONDOMINIO("
			+ "ID"
			+ " integer primary key, "
			+ "NOME"
			+ " text,"
			+ "CEP"
			+ " text, "
			+ "RESPONSAVEL"
			+ " text,"
			+ "EMAIL"
			+ " text, "
			+ "LOGIN"
			+ " text,"
			+ "DEVICE"
			+ " text,"
			+ "GCM"
			+ " text,"
			+ "PWD"
			+ " text,"
			+ "TELEFONE"
			+ " text,"
			+ "VENCIMENTO"
			+ " text,"
			+ "FOTO"
			+ " blob, "
			+ COLLUMNS_AUDITORIA
			+ ");";
	
	private static final String TABLE_EMERGENCIA_CREATE = "create table" +
			" IF NOT EXISTS  TB_EMERGENCIA("
			+ "ID"
			+ " integer primary key, "
			+ "TEXTO"
			+ " text, "
			+ "CONTATO1"
			+ " text, "
			+ "TEL_CONTATO1"
			+ " text, "
			+ "CONTATO2"
			+ " text, "
			+ "TEL_CONTATO2"
			+ " text, "
			+ COLLUMNS_AUDITORIA
			+ ");";
	
	private static final String TABLE_ENCOMENDA_CREATE = "create table" +
			" IF NOT EXISTS  TB_ENCOMENDA("
			+ "ID"
			+ " integer not null, "
			+ "MORADIA"
			+ " integer not null, "
			+ "DESCRICAO"
			+ " text, "
			+ "RETIRADO_POR"
			+ " text, "
			+ "DATA_RETIRADA"
			+ " integer, "
			+ "FOTO"
			+ " blob, "
			+ "IDENTIFICADOR"
			+ " text, "
			+ "SENHA"
			+ " text, "
			+ "NOME_MORADIA"
			+ " text, "
			+ COLLUMNS_AUDITORIA
			+ ",PRIMARY KEY (" + "MORADIA" + ","
			+ "ID" + ")"
			+ ");";
	
	private static final String TABLE_EVENTO_CREATE = "create table " +
			" IF NOT EXISTS TB_EVENTO("
			+ "ID"
			+ " integer primary key, "
			+ "INICIO"
			+ " text, "
			+ "FIM"
			+ " text, "
			+ "TITULO"
			+ " text, "
			+ "DESCRICAO"
			+ " text, "
			+ COLLUMNS_AUDITORIA
			+ ");";
	
	private static final String TABLE_LOCAL_CREATE = "create table " +
			" IF NOT EXISTS TB_LOCAL("
			+ "ID"
			+ " integer primary key, "
			+ "NOME"
			+ " text, "
			+ "LOTACAO"
			+ " text, "
			+ "RESERVA"
			+ " boolean, "
			+ "OBSERVACOES"
			+ " text, "
			+ "RESERVA_DE"
			+ " text, "
			+ "RESERVA_ATE"
			+ " text, "		
			+ "CUSTO_RESERVA"
			+ " numeric, "
			+ COLLUMNS_AUDITORIA
			+ ");";
	
	private static final String TABLE_MENSAGEM_CREATE = "create table " +
			" IF NOT EXISTS TB_MENSAGEM("
			+ "ID"
			+ " integer primary key, "
			+ "TITULO"
			+ " text, "
			+ "TEXTO"
			+ " text, "
			+ "DE"
			+ " text, "
			+ "PARA"
			+ " text,"
			+ "DE_TIPO"
			+ " text, "
			+ "PARA_TIPO"
			+ " text,"
			+ "FOTO"
			+ " blob, "
			+ COLLUMNS_AUDITORIA
			+ ");";
	
	private static final String TABLE_MORADIA_CREATE = "create table " +
			" IF NOT EXISTS TB_MORADIA("
			+ "ID"
			+ " integer primary key, "
			+ "BLOCO"
			+ " integer, "
			+ "NOME"
			+ " text,"
			+ "EMAIL"
			+ " text,"
			+ "ALUGADO"
			+ " integer,"
			+ "PET"
			+ " integer,"
			+ "RESPONSAVEL"
			+ " text,"
			+ "TELEFONE"
			+ " text,"
			+ "INADIMPLENTE"
			+ " integer,"
			+ COLLUMNS_AUDITORIA
			+ ");";
	
	/**
	 * The column list is shared by the permanent and the temporary resident table, so a change
	 * here alters both definitions at once.
	 */
	private static final String TABLE_MORADOR_CREATE_COLLUMS = "(" +
			 "ID"
			+ " integer not null, "
			+ "MORADIA"
			+ " integer not null, "
			+ "NOME"
			+ " text, "
			+ "DOC_IDENTIFICACAO"
			+ " text, "
			+ "TELEFONE"
			+ " text, "
			+ "EMAIL"
			+ " text, "
			+ "DEVICE"					
			+ " text, "
			+ "FOTO"					
			+ " blob, "
			+ COLLUMNS_AUDITORIA
			+ ",PRIMARY KEY (" + "MORADIA" + ","
			+ "ID" + ")"
			+ ");";

	private static final String TABLE_MORADOR_CREATE = "create table" +
			" IF NOT EXISTS  TB_MORADOR" + TABLE_MORADOR_CREATE_COLLUMS;
	
	/**
	 * This statement has no IF NOT EXISTS, so in SQLite executing it twice on the same connection
	 * fails because TB_MORADOR_TEMP already exists.
	 */
	private static final String TABLE_MORADOR_CREATE_TEMP = "create Temporary table "
			+ "TB_MORADOR" +"_TEMP" + TABLE_MORADOR_CREATE_COLLUMS;
	
	private static final String TABLE_MURAL_CREATE = "create table " +
			" IF NOT EXISTS TB_MURAL("
			+ "ID"
			+ " integer primary key, "
			+ "MORADIA"
			+ " integer, "
			+ "TITULO"
			+ " text, "
			+ "DESCRICAO"
			+ " text, "
			+ "DATA_ATE"
			+ " integer, "
			+ "EXIBIR"
			+ " integer, "
			+ "FOTO"
			+ " blob, "		
			+ "NOME_MORADIA"
			+ " text, "
			+ COLLUMNS_AUDITORIA
			+ ");";
	
	/**
	 * Keyed by (ID, USUARIO), so the same notification ID can be stored once for each user.
	 */
	private static final String TABLE_NOTIFICACAO_CREATE = "create table" +
			" IF NOT EXISTS  TB_NOTIFICACAO("
			+ "ID"
			+ " integer not null, "
			+ "USUARIO"
			+ " integer not null, "
			+ "ITEM_ID"
			+ " integer, "
			+ "TIPO"
			+ " text, "
			+ "TEXTO"
			+ " text,"
			+ "TITULO"
			+ " text, "
			+ "MORADIA"
			+ " integer, "
			+ "LOCAL"
			+ " integer, "
			+ "DATA"
			+ " integer, "
			+ "LIDO"
			+ " integer, "
			+ "AUXILIAR"
			+ " text, "
			+ COLLUMNS_AUDITORIA
			+ ",PRIMARY KEY (" + "ID" + ","
			+ "USUARIO" + ")"
			+ ");";

	/**
	 * Extra columns follow the audit block here. That is why ",RESPOSTA" starts with a comma,
	 * while the PRIMARY KEY clause needs none because "NOME_MORADIA text, " already ends with one.
	 */
	private static final String TABLE_OCORRENCIA_CREATE = "create table" +
			" IF NOT EXISTS  TB_OCORRENCIA("
			+ "ID"
			+ " integer not null, "
			+ "MORADIA"
			+ " integer not null, "
			+ "TITULO"
			+ " text, "
			+ "TEXTO"
			+ " text, "
			+ "ANEXO"
			+ " blob, "
			+ COLLUMNS_AUDITORIA
			+ ",RESPOSTA text, "
			+ "NOME_MORADIA text, "
			+ "PRIMARY KEY (" + "MORADIA" + ","
			+ "ID" + ")"
			+ ");";

	private static final String TABLE_PORTARIA_CREATE = "create table " +
			" IF NOT EXISTS TB_PORTARIA("
			+ "ID"
			+ " integer primary key, "
			+ "NOME"
			+ " text,"
			+ "RESPONSAVEL"
			+ " text,"
			+ "TELEFONE"
			+ " text,"
			+ "EMAIL"
			+ " text,"
			+ "ADMIN"
			+ " boolean, "
			+ COLLUMNS_AUDITORIA
			+ ");";
	
	private static final String TABLE_RESERVA_CREATE = "create table" +
			" IF NOT EXISTS  TB_RESERVA("
			+ "ID"
			+ " integer primary key, "
			+ "LOCAL"
			+ " integer, "
			+ "MORADIA"
			+ " integer, "
			+ "DATA"
			+ " integer, "
			+ COLLUMNS_AUDITORIA
			+ ");";
	
	/**
	 * Holds neither audit columns nor a single-column key: the pair (ID, HORARIO) is the key, so
	 * one ID may list many times, and a repeated pair is rejected.
	 */
	private static final String TABLE_RESERVA_HORARIO_CREATE = "create table" +
			" IF NOT EXISTS  TB_RESERVA_HORARIO("
			+ "ID"
			+ " integer not null, "
			+ "HORARIO"
			+ " integer not null, "
			+ "PRIMARY KEY (" + "ID" + ","
			+ "HORARIO" + ")"
			+ ");";
	
	/**
	 * Keyed by (ID, LOCAL), so reservation IDs repeat across places but not within one place.
	 */
	private static final String TABLE_RESERVE_CREATE = "create table" +
			" IF NOT EXISTS  TB_RESERVE("
			+ "ID"
			+ " integer  not null, "
			+ "LOCAL"
			+ " integer  not null, "
			+ "MORADIA"
			+ " integer, "
			+ "INICIO"
			+ " integer, "
			+ "FIM"
			+ " integer, "
			+ "STATUS"
			+ " integer, "
			+ "NOME_LOCAL"
			+ " text, "		
			+ "NOME_MORADIA"
			+ " text, "
			+ COLLUMNS_AUDITORIA
			+ ",PRIMARY KEY (" + "ID" + ","
			+ "LOCAL" + ")"
			+ ");";
	
	private static final String TABLE_SOCORRO_CREATE = "create table" +
			" IF NOT EXISTS  TB_SOCORRO("
			+ "ID"
			+ " integer not null, "
			+ "SOLICITANTE"
			+ " integer not null, "
			+ "TIPO"
			+ " text, "
			+ "HORARIO"
			+ " integer, "
			+ "NOME"
			+ " text, "	
			+ COLLUMNS_AUDITORIA
			+ ",PRIMARY KEY (" + "SOLICITANTE" + ","
			+ "ID" + ")"
			+ ");";
	
	/**
	 * ID is text here, unlike every other table, and together with HORARIO it forms the key, so
	 * one ID can record several times.
	 */
	private static final String TABLE_SYNC_CREATE = "create table " +
			" IF NOT EXISTS TB_SYNC("
			+ "ID"
			+ " text not null, "
			+ "HORARIO"
			+ " integer not null, "
			+ "PRIMARY KEY (" + "ID" + ","
			+ "HORARIO" + ")"
			+ ");";
	
	private static final String TABLE_TELEFONE_CREATE = "create table " +
			" IF NOT EXISTS TB_TELEFONE("
			+ "ID"
			+ " integer primary key, "
			+ "NOME"
			+ " text, "
			+ "TELEFONE"
			+ " text, "
			+ "MORADIA"
			+ " boolean, "
			+ "PORTARIA"
			+ " boolean, "
			+ COLLUMNS_AUDITORIA
			+ ");";
	
	private static final String TABLE_USUARIO_CREATE = "create table" +
			" IF NOT EXISTS  TB_USUARIO("
			+ "ID"
			+ " integer primary key, "
			+ "CONDOMINIO"
			+ " integer, "
			+ "EMAIL"
			+ " integer, "
			+ "PWD"
			+ " text,"
			+ "GCM"
			+ " text,"
			+ "LOGIN"
			+ " text,"
			+ "SINDICO"
			+ " integer,"
			+ "MORADIA"
			+ " integer,"
			+ "PORTARIA"
			+ " integer,"
			+ COLLUMNS_AUDITORIA
			+ ");";
	
	private static final String TABLE_VEICULO_CREATE = "create table" +
			" IF NOT EXISTS  TB_VEICULO("
			+ "ID"
			+ " integer not null, "
			+ "MORADIA"
			+ " integer not null, "
			+ "PLACA"
			+ " text, "
			+ "VAGA"
			+ " text, "	
			+ "MODELO"
			+ " text, "
			+ "COR"
			+ " text, "
			+ COLLUMNS_AUDITORIA
			+ ",PRIMARY KEY (" + "MORADIA" + ","
			+ "ID" + ")"
			+ ");";
	
	/**
	 * The key (MORADIA, VEICULO, ID) numbers registrations per vehicle of each unit.
	 */
	private static final String TABLE_VEICULO_REGISTRO_CREATE = "create table" +
			" IF NOT EXISTS  TB_VEICULO_REGISTRO("
			+ "ID"
			+ " integer not null, "
			+ "MORADIA"
			+ " integer not null, "
			+ "VEICULO"
			+ " integer not null, "
			+ "TIPO"
			+ " text, "
			+ "HORARIO"
			+ " integer, "	
			+ COLLUMNS_AUDITORIA
			+ ",PRIMARY KEY (" + "MORADIA" + "," + "VEICULO" + "," + "ID" + ")"
			+ ");";

	/**
	 * NOME is "not null", so an insert or update that leaves it null fails with a constraint
	 * error.
	 */
	private static final String TABLE_VISITANTE_CREATE = "create table" +
			" IF NOT EXISTS TB_VISITANTE("
			+ "ID"
			+ " integer primary key, "
			+ "NOME"
			+ " text not null,"
			+ " DOC_IDENTIFICACAO"
			+ " text,"
			+ "EMPRESA"
			+ " text, "
			+ "TELEFONE"
			+ " text,"			
			+ "FOTO"
			+ " blob,"		
			+ "PLACA"
			+ " text, "	
			+ "MOTIVO"
			+ " integer,"
			+ "HORA_ENTRADA"
			+ " text, "	
			+ "AUTORIZADO_POR"
			+ " integer,"	
			+ "MORADIA"
			+ " integer, "	
			+ "HORA_SAIDA"
			+ " text, "
			+ COLLUMNS_AUDITORIA
			+ ");";
	
	/**
	 * Keyed by (ID, VISITANTE), so one visitor can hold several visits distinguished by ID.
	 */
	private static final String TABLE_VISITA_CREATE = "create table" +
			" IF NOT EXISTS TB_VISITA("
			+ "ID"
			+ " integer not null, "
			+ "VISITANTE"
			+ " integer not null, "
			+ "MOTIVO"
			+ " integer,"
			+ "HORA_ENTRADA"
			+ " text, "
			+ "AUTORIZADO_POR"
			+ " integer,"			
			+ "MORADIA"
			+ " integer, "		
			+ "HORA_SAIDA"
			+ " text, "	
			+ "NOME"
			+ " text, "	
			+ "NOME_MORADIA"
			+ " text, "	
			+ "ACOMPANHANTES"
			+ " text, "	
			+ "APROVADO_POR"
			+ " integer, "
			+ "DATA_APROVACAO"
			+ " integer, "
			+ "TIPO"
			+ " text, "
			+ COLLUMNS_AUDITORIA
			+ ",PRIMARY KEY (" + "ID" + ","
			+ "VISITANTE" + ")"
			+ ");";
	
	public static final String DATABASE_NAME = "condominium.db";
	/**
	 * SQLiteOpenHelper compares this value with the version stored in the file; onUpgrade receives
	 * it as newVersion, and its ALTER block runs only when the value is 63.
	 */
	private static final int DATABASE_VERSION = 63;
	
	public DBManager(Context context) {
	    // Passing null as the factory makes the helper use the default cursor. The file is opened
	    // only when the readable or writable database is first requested, and that is when
	    // onCreate or onUpgrade runs.
	    super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}
	
	// Method that creates all the tables in the database
	@Override
	public void onCreate(SQLiteDatabase database) {

		// None of these calls is guarded, so a statement that fails throws out of onCreate to
		// whoever opened the database. The order does not matter, because no statement declares a
		// foreign key.
		database.execSQL(TABLE_AUTORIZACAO_CREATE);
		database.execSQL(TABLE_AUTORIZADO_CREATE);
		database.execSQL(TABLE_BLOCO_CREATE);
		database.execSQL(TABLE_CHEGADA_CREATE);
		database.execSQL(TABLE_COMUNICADO_CREATE);
		database.execSQL(TABLE_CONDOMINIO_CREATE);
		database.execSQL(TABLE_EMERGENCIA_CREATE);
		database.execSQL(TABLE_ENCOMENDA_CREATE);
		database.execSQL(TABLE_EVENTO_CREATE);
		database.execSQL(TABLE_LOCAL_CREATE);
		database.execSQL(TABLE_MENSAGEM_CREATE);	
		database.execSQL(TABLE_MORADIA_CREATE);
		database.execSQL(TABLE_MORADOR_CREATE);
		database.execSQL(TABLE_MURAL_CREATE);
		database.execSQL(TABLE_NOTIFICACAO_CREATE);	
		database.execSQL(TABLE_OCORRENCIA_CREATE);
		database.execSQL(TABLE_PORTARIA_CREATE);
		database.execSQL(TABLE_RESERVA_CREATE);
		database.execSQL(TABLE_RESERVA_HORARIO_CREATE);
		database.execSQL(TABLE_RESERVE_CREATE);
		database.execSQL(TABLE_SOCORRO_CREATE);
		database.execSQL(TABLE_SYNC_CREATE);
		database.execSQL(TABLE_TELEFONE_CREATE);
		database.execSQL(TABLE_USUARIO_CREATE);	
		database.execSQL(TABLE_VEICULO_CREATE);	
		database.execSQL(TABLE_VEICULO_REGISTRO_CREATE);
		database.execSQL(TABLE_VISITA_CREATE);		
		database.execSQL(TABLE_VISITANTE_CREATE);
		
	}
		  
	  // Runs one ALTER and logs a failure without stopping the ones after it
	  private static void execAlter(SQLiteDatabase db, String sql){
		  try{
			  db.execSQL(sql);
		  }
		  catch(Exception e){
			  Logger.logError("DBManager", e.getMessage());
		  }
	  }

	  // Method is called during an upgrade of the database
	  @Override
	  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
	    // Both version numbers are logged before any change, so the log shows which path the
	    // upgrade took.
	    Logger.logInfo(DBManager.class.getName(),
	        "Upgrading database from version " + oldVersion + " to " + newVersion
	            + ", which will destroy all old data");

	    // For any other target version, only onCreate runs, and that adds missing tables but never
	    // new columns to tables that already exist.
	    if(newVersion == 63){
		    // Each ALTER runs on its own. ADD COLUMN fails if the column already exists, and
		    // that failure skips only that ALTER. The error is only logged, and
		    // the upgrade goes on to onCreate.
		    try{
			    // For example, a version 62 file whose TB_AUTORIZACAO lacks OBSERVACOES gets the
			    // column here, and onCreate's CREATE for that table is then a no-op. If the table
			    // itself is absent, this ALTER fails with "no such table", the error is logged,
			    // and onCreate later creates the table with all its columns.
			    execAlter(db, "ALTER TABLE " + "TB_AUTORIZACAO" + 
				    	" ADD COLUMN " + "OBSERVACOES" + " text");
			    execAlter(db, "ALTER TABLE " + "TB_COMUNICADO" + 
				    	" ADD COLUMN " + "ANEXO" + " text");
			    execAlter(db, "ALTER TABLE " + "TB_CONDOMINIO" + 
				    	" ADD COLUMN " + "TELEFONE" + " text");
			    execAlter(db, "ALTER TABLE " + "TB_CONDOMINIO" + 
				    	" ADD COLUMN " + "VENCIMENTO" + " text");
			    execAlter(db, "ALTER TABLE " + "TB_CONDOMINIO" + 
				    	" ADD COLUMN " + "FOTO" + " text");
			    execAlter(db, "ALTER TABLE " + "TB_LOCAL" + 
				    	" ADD COLUMN " + "RESERVA_DE" + " text");
			    execAlter(db, "ALTER TABLE " + "TB_LOCAL" + 
				    	" ADD COLUMN " + "RESERVA_ATE" + " text");
			    execAlter(db, "ALTER TABLE " + "TB_LOCAL" + 
				    	" ADD COLUMN " + "CUSTO_RESERVA" + " numeric");
			    execAlter(db, "ALTER TABLE " + "TB_MORADOR" + 
				    	" ADD COLUMN " + "FOTO" + " blob");			    
			    execAlter(db, "ALTER TABLE " + "TB_MORADIA" + 
				    	" ADD COLUMN " + "INADIMPLENTE" + " integer");	
			    execAlter(db, "ALTER TABLE " + "TB_MENSAGEM" + 
				    	" ADD COLUMN " + "FOTO" + " blob");	
			    execAlter(db, "ALTER TABLE " + "TB_PORTARIA" + 
				    	" ADD COLUMN " + "ADMIN" + " boolean");	
			    execAlter(db, "ALTER TABLE " + "TB_VEICULO" + 
				    	" ADD COLUMN " + "MODELO" + " text");	
			    execAlter(db, "ALTER TABLE " + "TB_VEICULO" + 
				    	" ADD COLUMN " + "COR" + " text");	
			}
			catch(Exception e){
				Logger.logError("DBManager", e.getMessage());
			}
	    }
	    // Running onCreate after the ALTERs supplies every table the old file never had; a table
	    // that already exists keeps its current columns, since IF NOT EXISTS skips it.
	    onCreate(db);
	 
	  }

}
