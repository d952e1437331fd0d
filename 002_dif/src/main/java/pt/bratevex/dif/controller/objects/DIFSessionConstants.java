/*
 * Defines the string keys under which values are stored in and read from the session: one grid
 * paging entry, a maximum document size and a set of person data fields.
 */
package pt.bratevex.dif.controller.objects;

/**
 * Constants used to set/get data on the session object
 */
public class DIFSessionConstants {

	public static final String				GRID_PAGING_INIT						= "GrigPagingInit:";

	public static final String				MAX_DOCUMENT_SIZE						= "MaxDocumentSize";

	/**
	 * Each person data key's value is exactly its constant's name.
	 */
	public static final String				PERSON_DATA_DATA_NASCIMENTO				= "PERSON_DATA_DATA_NASCIMENTO";
	public static final String				PERSON_DATA_DATA_VALIDADE				= "PERSON_DATA_DATA_VALIDADE";
	public static final String				PERSON_DATA_EMAIL						= "PERSON_DATA_EMAIL";
	public static final String				PERSON_DATA_NOME_MAE					= "PERSON_DATA_NOME_MAE";
	public static final String				PERSON_DATA_NOME_PAI					= "PERSON_DATA_NOME_PAI";
	public static final String				PERSON_DATA_NUMERO_IDENTIFICACAO_CIVIL	= "PERSON_DATA_NUMERO_IDENTIFICACAO_CIVIL";
	public static final String				PERSON_DATA_NUMERO_IDENTIFICACAO_FISCAL	= "PERSON_DATA_NUMERO_IDENTIFICACAO_FISCAL";

}
