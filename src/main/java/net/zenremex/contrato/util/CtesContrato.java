/*
 * Holds only string constants: the database table names for contract records and their related
 * extension, error and call records, plus three action codes. Fields declared in an interface are
 * implicitly public, static and final, so every value here is a fixed compile-time constant.
 */
package net.zenremex.contrato.util;

/**
 * Interfaz que define las constantes de las tablas de CTO y otras constantes específicas  
 */
public interface CtesContrato {
	
	/*
	 * *****************************************
     * nombres de tablas
	 * *****************************************
     */
    public static final String TABLA_CONTRATO = "API_CONT_INT";
	public static final String TABLA_CONTRATO_TODO = "API_CONT_TODO_INT";
	/**
	 * Each error table repeats its main table's prefix with an ERRO segment, pairing it with
	 * TABLA_CONTRATO; TABLA_ERRORES_PRORROGA does the same for TABLA_PRORROGA.
	 */
	public static final String TABLA_ERRORES_CONTRATO = "API_CONT_ERRO_INT";
	public static final String TABLA_PRORROGA = "API_CONT_PROR_INT";
	public static final String TABLA_ERRORES_PRORROGA = "API_CONT_PROR_ERRO_INT";
	public static final String TABLA_TRANSFORMACION_INDEFINIDO = "API_CONT_TRAN_INDE_INT";
	public static final String TABLA_HORAS_COMPLEMENTARIAS_CONTRATO = "API_CONT_HORA_INT";
	public static final String TABLA_GRUPO_TRABAJADORES_CONTRATO = "API_CONT_GRUP_INT";
	public static final String TABLA_LLAMADAS_FIJO_DISCONTINUO = "API_CONT_LLAM_INT";
	public static final String TABLA_DATOS_RDL = "API_CONT_RDL_INT";
	public static final String TABLA_CONTRATO_PRINCIPALES = "API_CONT_DADE_PRIN_INT";
	public static final String TABLA_DEMA_PREC_CONT = "API_DEMA_PREC_CONT_INT";	
	public static final String TABLA_CONTRATO_CTTA = "API_CTTA_CONT_INT";
	
	/**
	 * The action codes differ in length: ALTA and MODI have four characters, BORRADO has seven, so
	 * they must be compared as whole strings.
	 */
	public static final String ACCION_ALTA = 	"ALTA";
	public static final String ACCION_MODIFICACION = 	"MODI";
	public static final String ACCION_BORRADO = 	"BORRADO";

	/**
	 * Unlike every other table name here, this one has no trailing _INT.
	 */
	public static final String TABLA_SUBENTITADES_CONTRATO_CTTA="API_CTTA_EXT_ERRO";

}
