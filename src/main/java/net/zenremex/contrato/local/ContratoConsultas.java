/*
 * Reads contract data from Oracle and returns it as maps or lists of maps, most of them keyed by
 * CAM_ field names. Most methods fill table and column names into a MessageFormat template and
 * pass the caller's values separately as bound parameters. They hand these, with a column-to-key
 * mapping, to the UtilesConsultas helpers on the caller's Connection. consultaCriterios opens its
 * own connection and reads a cursor returned by a stored function. cercaCarregaContracte builds
 * its joins and filters from whichever criteria are present. The private correspondencia methods
 * build fresh mapping tables, some of them merged, and one lazily created instance is shared
 * through getInstancia.
 */
package net.zenremex.contrato.local;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import local.seguridad.InterfaceSesionUsuario;

import net.interfaces.InterfaceContrato;
import net.interfaces.InterfaceEmpleador;
import net.interfaces.InterfaceOferta;
import net.interfaces.InterfacePersonaFisica;
import net.zenremex.clases.DatosException;
import net.zenremex.contrato.util.FactoriaInfoContrato;
import net.zenremex.contrato.util.UtilidadesDatos;
import net.zenremex.personaFisica.local.PersonaFisicaConsultas;
import net.obj.InfoContrato;
import net.obj.InfoList;
import net.util.datos.DefaultFactoriaMap;
import net.util.datos.UtilesConsultas;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;

import org.apache.log4j.Logger;

/**
 * The TABLA_ constants and the correspondenciaCam and correspondenciaErrores maps used throughout
 * are inherited rather than declared in this class.
 */
public class ContratoConsultas extends Contrato implements InterfaceEmpleador,
        InterfaceOferta, InterfacePersonaFisica, InterfaceContrato {

    /** log4j */
    private Logger myLog = Logger.getLogger(this.getClass());

    /**
     * Query genérica para recuperar todos los campos de una tabla filtrando por un código
     */
    private String QUERY_TODO_POR_COD_CTO = "SELECT * FROM {0} WHERE {1} = ?";

    /** Implementa el patrón singleton */
    private static ContratoConsultas instancia = null;

    /**
     * Obtiene la instancia singleton
     * 
     * @return
     *           objeto singleton
     */
    public static ContratoConsultas getInstancia() {
        // The instance is created on the first call and reused by every later call, so its fields,
        // including the query template and the logger, are shared by all callers.
        if (instancia == null) {
            instancia = new ContratoConsultas();
        }
        return instancia;
    }

    /** Constructor protegido */
    protected ContratoConsultas() {
        // Being protected, the constructor can be reached from subclasses and from this package,
        // so getInstancia is not the only way to create an instance.
        super();
    }

    /**
     * Este método tiene un funcionamiento diferente al resto ya que solo
     * devuelve el código de contrato a partir de la PK lógica.
     * 
     * @param con
     *           conexion de bbdd
     * @param ind
     *           CAM_CTO_IND
     * @param prv_mec
     *           CAM_CTO_PRV_MEC
     * @param ano_sec
     *           CAM_CTO_ANO_MEC
     * @param num_sec
     *           CAM_CTO_NUM_SEC
     * 
     * @return Identificador del contrato o -1 si no existe
     */
    public String ConsultaContrato_PK(Connection con, String ind,
            String prv_mec, String ano_sec, String num_sec)
            throws DatosException {
        // The "-1" default is returned unchanged when no row matches or the row has no
        // CAM_CTO_COD. consultaClaveFisica parses it and treats -1 as not found.
        String cod = "-1";
        // Consulta datos
        String SELECT = "SELECT CTO_COD FROM {0} WHERE {1} = ? AND {2} = ? AND {3} = ? AND {4} = ?";
        // Only names go through MessageFormat; the four key values stay as ? and are passed in the
        // Object array. That array must list them in the same order as the columns: CTO_IND,
        // CTO_PRV_MEC, CTO_ANO_MEC, CTO_NUM_SEC.
        SELECT = MessageFormat.format(SELECT, new Object[] { TABLA_CONTRATO,
                "CTO_IND", "CTO_PRV_MEC", "CTO_ANO_MEC", "CTO_NUM_SEC" });

        // The result is read under CAM_CTO_COD rather than CTO_COD because
        // correspondenciaCamContrato renames the columns. A null or empty map falls through to the
        // default.
        Map retorno = UtilesConsultas.getInstancia()
                .consulta1Registro(con,
                        SELECT,
                        new Object[] { ind, prv_mec, ano_sec, num_sec },
                        correspondenciaCamContrato,
                        new DefaultFactoriaMap(), correspondenciaErrores);
        // Si existe el id lo cogemos
        if (retorno != null && !retorno.isEmpty()
                && retorno.containsKey("CAM_CTO_COD")) {
            // The cast expects the stored code to be a String; any other type would throw
            // ClassCastException here.
            cod = (String) retorno.get("CAM_CTO_COD");
        }
        return cod;
    }

    /**
     * Devuelve la PK lógica del contrato a partir de su identificador.
     * 
     * @param con
     *           connexión de bbdd
     * @param identContrato
     *           identificador del contrato
     * 
     * @return datos del contrato: código, indicador, provincia mecanizadora,
     *           año y número secuencial
     */
    public Map ConsultaContrato_UK(Connection con, String identContrato,
            Map resultado) throws DatosException {
        // Consulta datos
        String SELECT = "SELECT {0}, {1}, {2}, {3}, {4} FROM {5} WHERE {6} = ?";
        // Selects the code plus the four parts of the logical key for one CTO_COD, the reverse of
        // ConsultaContrato_PK.
        SELECT = MessageFormat.format(SELECT, new Object[] { "CTO_COD",
                "CTO_IND", "CTO_PRV_MEC", "CTO_ANO_MEC", "CTO_NUM_SEC",
                TABLA_CONTRATO, "CTO_COD" });
        // The map passed in is replaced by the helper's return value, so only the returned map
        // carries the result; consultaClaveCompuesta passes null.
        resultado = UtilesConsultas.getInstancia().consulta1Registro(con,
                SELECT, new Object[] { identContrato },
                correspondenciaCamContrato, new DefaultFactoriaMap(),
                correspondenciaErrores);
        return resultado;
    }

    /* 
     * @see net.interfaces.InterfaceContrato
     */
    public Map getContrato(Connection conexion, String identContrato)
            throws DatosException {
        // hacer query
        String SELECT = MessageFormat.format(QUERY_TODO_POR_COD_CTO,
                new Object[] { TABLA_CONTRATO_TODO, "CTO_COD" });
        // ejecución de la query
        return UtilesConsultas.getInstancia().consulta1Registro(conexion,
                SELECT, new Object[] { identContrato },
                correspondenciaCamContrato, new FactoriaInfoContrato(),
                correspondenciaErrores);
    }

    /*
     * @see net.interfaces.InterfaceContrato
     */
    public List getErroresContrato(Connection conexion, String identContrato)
            throws DatosException {
        // hacer query
        String SELECT = MessageFormat.format(QUERY_TODO_POR_COD_CTO,
                new Object[] { TABLA_ERRORES_CONTRATO, "CTO_COD" });
        // ejecución de la query
        return UtilesConsultas.getInstancia().consulta(conexion, SELECT,
                new Object[] { identContrato }, correspondenciaCamErrorContrato,
                new DefaultFactoriaMap(), correspondenciaErrores);
    }

    /*
     * @see net.interfaces.InterfaceContrato
     */
    public List getGrupoTrabajadoresContrato(Connection conexion,
            String identContrato) throws DatosException {
        // hacer query
        String SELECT = MessageFormat.format(QUERY_TODO_POR_COD_CTO,
                new Object[] { TABLA_GRUPO_TRABAJADORES_CONTRATO, "CTO_COD" });
        // ejecución de la query
        return UtilesConsultas.getInstancia().consulta(conexion, SELECT,
                new Object[] { identContrato },
                correspondenciaCamGrupoTrabajContrato, new DefaultFactoriaMap(),
                correspondenciaErrores);
    }

    /*
     * @see net.interfaces.InterfaceContrato
     */
    public List getHorasComplementariasContrato(Connection conexion,
            String identContrato) throws DatosException {
        // hacer query
        String SELECT = MessageFormat.format(QUERY_TODO_POR_COD_CTO,
                new Object[] { TABLA_HORAS_COMPLEMENTARIAS_CONTRATO, "CTO_COD" });
        // ejecución de la query
        return UtilesConsultas.getInstancia().consulta(conexion, SELECT,
                new Object[] { identContrato },
                correspondenciaCamHorasComplContrato, new DefaultFactoriaMap(),
                correspondenciaErrores);
    }

    /*
     * @see net.interfaces.InterfaceContrato
     */
    public List getLlamamientosFijosDiscontinuos(Connection conexion,
            String identContrato) throws DatosException {
        // hacer query
        String SELECT = MessageFormat.format(QUERY_TODO_POR_COD_CTO,
                new Object[] { TABLA_LLAMADAS_FIJO_DISCONTINUO, "CTO_COD" });
        // ejecución de la query
        return UtilesConsultas.getInstancia().consulta(conexion, SELECT,
                new Object[] { identContrato },
                correspondenciaCamLlamamientosFijosDiscontinuos,
                new DefaultFactoriaMap(), correspondenciaErrores);
    }

    /*
     * @see net.interfaces.InterfaceContrato
     */
    public List getProrrogasContrato(Connection conexion, String identContrato)
            throws DatosException {
        // Unlike the single-table getters, this builds its own SELECT with the prórroga columns
        // listed explicitly. It LEFT JOINs the employer table on both EPL_COD and EMA_COD, so a
        // prórroga with no matching employer still appears, its EMA_ and EPL_ employer columns
        // null. The {0} slot becomes CTO_COD below.
        String QUERY_TODO_PRORROGAS = "SELECT  "
                + "PRO.CTO_CPR_COD, PRO.CTO_COD, PRO.CTO_CPR_NUM_SEC, "
                + "PRO.EMA_COD, PRO.EPL_COD, PRO.CTO_CPR_UAG_COD, PRO.CTO_CPR_FEC_REG, "
                + "PRO.CTO_CPR_FEC_MEC, PRO.CTO_CPR_FEC_INI, PRO.CTO_CPR_FEC_FIN, "
                + "PRO.CTO_CPR_DIS_IND, PRO.CTO_CPR_CON_COL, PRO.CTO_CPR_HOR_FOR, "
                + "PRO.CTO_CPR_IND_PRO, PRO.CTO_CPR_DUR_ERR, CTO_CPR_ADM_PUB, PRO.AUD_FEC, "
                + "PRO.AUD_USR_ID, PRO.AUD_CMA_ORI, "
                + "EPL.EMA_NIF, EPL.EMA_RAZ_SOC, "
                + "EPL.EPL_REG_COT, EPL.EPL_PRO_COT, EPL.EPL_NUM_COT "
                + "FROM SI_CONT_PROR PRO "
                + "LEFT  JOIN SI_EMPL EPL ON PRO.EPL_COD=EPL.EPL_COD AND PRO.EMA_COD=EPL.EMA_COD "
                + "WHERE {0} = ?";
        // hacer query
        String SELECT = MessageFormat.format(QUERY_TODO_PRORROGAS,
                new Object[] { "CTO_COD" });
        // ejecución de la query
        List lstProrrogas = UtilesConsultas.getInstancia().consulta(conexion,
                SELECT, new Object[] { identContrato },
                correspondenciaCamProrrogaContrato, new DefaultFactoriaMap(),
                correspondenciaErrores);
        // incluir los errores de cada prórroga
        for (int i = 0; lstProrrogas != null && i < lstProrrogas.size(); i++) {
            // A null list skips the loop and is returned as null. Each row map is updated in
            // place, so the returned list carries the errors. This costs one extra query per
            // prórroga: three prórrogas mean four queries in all.
            Map reg = (Map) lstProrrogas.get(i);
            // AGR_CONTR_ERRO_PROR receives the list returned by getErroresProrroga for that row's
            // CAM_CTO_CPR_COD.
            reg.put("AGR_CONTR_ERRO_PROR",
                    getErroresProrroga(conexion,
                            (String) reg.get("CAM_CTO_CPR_COD")));
        }
        // devolver el grupo de prórrogas con los errores de cada una
        return lstProrrogas;
    }

    /*
     * @see net.interfaces.InterfaceContrato
     */
    public List getErroresProrroga(Connection conexion, String identProrroga)
            throws DatosException {
        // hacer query
        String SELECT = MessageFormat.format(QUERY_TODO_POR_COD_CTO,
                new Object[] { TABLA_ERRORES_PRORROGA, "CTO_CPR_COD" });
        // ejecución de la query
        return UtilesConsultas.getInstancia().consulta(conexion, SELECT,
                new Object[] { identProrroga },
                correspondenciaCamErrorProrrogaContrato,
                new DefaultFactoriaMap(), correspondenciaErrores);
    }

    /*
     * @see net.interfaces.InterfaceContrato
     */
    public List getDatosRDL(Connection conexion, String identContrato)
            throws DatosException {
        // hacer query
        String SELECT = MessageFormat.format(QUERY_TODO_POR_COD_CTO,
                new Object[] { TABLA_DATOS_RDL, "CTO_COD" });
        // ejecución de la query
        return UtilesConsultas.getInstancia().consulta(conexion, SELECT,
                new Object[] { identContrato },
                correspondenciaCamDatosRDL, new DefaultFactoriaMap(),
                correspondenciaErrores);
    }

    /*
     * @see net.interfaces.InterfaceContrato
     */
    public List getTransformacionesContrato(Connection conexion,
            String identContrato) throws DatosException {
        // hacer query
        String SELECT = MessageFormat.format(QUERY_TODO_POR_COD_CTO,
                new Object[] { TABLA_TRANSFORMACION_INDEFINIDO, "CTO_COD" });
        // ejecución de la query
        return UtilesConsultas.getInstancia().consulta(conexion, SELECT,
                new Object[] { identContrato },
                correspondenciaCamTransfContratos, new DefaultFactoriaMap(),
                correspondenciaErrores);
    }

    /*
     * @see net.interfaces.InterfacePersonaFisica
     */
    public List getContratosPorPersona(Connection conexion, String perCod)
            throws DatosException {
        // The template has three slots: the column list, the table and the filter column.
        final String SELECT = "SELECT {0} FROM {1} WHERE {2} = ?";
        // Only these ten columns are fetched: the contract key, the person, offer and employer
        // links and the start date, not the full record that getContrato reads.
        String camposOut = "CTO_COD,CTO_IND, CTO_PRV_MEC, CTO_ANO_MEC, CTO_NUM_SEC,PER_COD,OFE_SEC,EMA_COD,EPL_COD,CTO_FEC_INI";
        String querySQL = MessageFormat.format(SELECT, new Object[] {
                camposOut, TABLA_CONTRATO, "PER_COD" });
        // Rows are built by FactoriaInfoContrato rather than DefaultFactoriaMap, so the list
        // elements take that factory's type.
        return UtilesConsultas.getInstancia().consulta(conexion, querySQL,
                new Object[] { perCod }, correspondenciaCamContrato,
                new FactoriaInfoContrato(), correspondenciaErrores);
    }

    /**
     * Selects the person's rows in TABLA_CONTRATO_PRINCIPALES whose CCAA_CTO_COB equals "S" and
     * returns the first row in the order the query delivers them. When there is none it returns a
     * new empty map.
     */
    public Map<String, String> consultaUltimoContratoDemanda(Connection conexion, String perCod) throws DatosException {
        String SELECT = "SELECT * FROM {0} WHERE {1} = ? AND {2} = ?";
        // The literal "S" is not written into the SQL; it is bound as the second parameter in the
        // next call.
        final String QUERY = MessageFormat.format(SELECT, new Object[]{TABLA_CONTRATO_PRINCIPALES, "PER_COD", "CCAA_CTO_COB"});
        // correspondenciaCamposUltimoContrato merges the contract, person, offer, company and
        // employer mappings, so any of those columns in the view comes back under its CAM_ key.
        List result = UtilesConsultas.getInstancia().consulta(conexion, QUERY , new Object[]{perCod, "S"}, correspondenciaCamposUltimoContrato(), new FactoriaInfoContrato(), correspondenciaErrores);
        // An empty map, never null, signals that no contract was found, so callers should test
        // isEmpty. The unchecked cast relies on the factory producing maps.
        return (result != null && !result.isEmpty()) ? (Map<String, String>) result.get(0) : new HashMap<String, String>();
    }
    
    /**
     * The same lookup as consultaUltimoContratoDemanda without the CCAA_CTO_COB filter, so rows
     * with any value in that column qualify.
     */
    public Map<String, String> consultaUltimoContratoPersonaFisica(Connection conexion, String perCod) throws DatosException {
        String SELECT = "SELECT * FROM {0} WHERE {1} = ?";
        final String QUERY = MessageFormat.format(SELECT, new Object[]{TABLA_CONTRATO_PRINCIPALES, "PER_COD"});
        List result = UtilesConsultas.getInstancia().consulta(conexion, QUERY , new Object[]{perCod}, correspondenciaCamposUltimoContrato(), new FactoriaInfoContrato(), correspondenciaErrores);
        return (result != null && !result.isEmpty()) ? (Map<String, String>) result.get(0) : new HashMap<String, String>();
    }
    
    /**
     * Narrows the lookup to one offer as well: PER_COD, OFE_SEC and CCAA_CTO_COB = "S", bound in
     * that order.
     */
    public Map<String, String> consultaUltimoContratoCandidato(Connection conexion, String perCod, String ofeSec) throws DatosException {
        String SELECT = "SELECT * FROM {0} WHERE {1} = ? AND {2} = ? AND {3} = ?";
        final String QUERY = MessageFormat.format(SELECT, new Object[]{TABLA_CONTRATO_PRINCIPALES, "PER_COD",  "OFE_SEC", "CCAA_CTO_COB"});
        List result = UtilesConsultas.getInstancia().consulta(conexion, QUERY , new Object[]{perCod, ofeSec, "S"}, correspondenciaCamposUltimoContrato(), new FactoriaInfoContrato(), correspondenciaErrores);
        return (result != null && !result.isEmpty()) ? (Map<String, String>) result.get(0) : new HashMap<String, String>();
    }

    /* 
     * @see net.interfaces.InterfaceContrato
     */
    public List getPfsParaCargarContratos(Connection conexion) throws DatosException {
        // There is no WHERE clause and the parameter array is empty, so every PER_COD in
        // TABLA_DEMA_PREC_CONT is returned.
        String SELECT = "SELECT {0} FROM {1}";
        SELECT = MessageFormat.format(SELECT, new Object[] { "PER_COD", TABLA_DEMA_PREC_CONT });
        return UtilesConsultas.getInstancia().consulta(conexion, SELECT,
                new Object[] {}, correspondenciaCamContrato,
                new FactoriaInfoContrato(), correspondenciaErrores);
    }

    /**
     * 
     * @param conexion
     *           Conexión con la BBDD
     * @param identContrato
     *           Identificador del contrato a consultar
     * 
     * @return InfoContrato con la información del contrato y sus errores
     */
    public InfoContrato consultaClaveCompuesta(Connection conexion,
            String identContrato) throws DatosException {
        // Always returns a non-null InfoContrato; a missing contract is reported through addError,
        // not through null or an exception.
        InfoContrato retorno = new InfoContrato();
        Map datos = null;
        // Llamada para consultar los datos básicos del contrato 
        // a partir de su identificador
        datos = ConsultaContrato_UK(conexion, identContrato, datos);
        // Si no existe un contrato informamos del error
        if (datos == null || datos.isEmpty()) {
            // A null and an empty result both count as not found. A found row has its code and the
            // four key parts copied into the result.
            retorno.addError("CONT_NO_EXISTE");
        } else {
            retorno.putAll(datos);
        }
        return retorno;
    }

    /**
     * 
     * @param con
     *           conexion de bbdd
     * @param ind
     *           CAM_CTO_IND
     * @param prv_mec
     *           CAM_CTO_PRV_MEC
     * @param ano_sec
     *           CAM_CTO_ANO_MEC
     * @param num_sec
     *           CAM_CTO_NUM_SEC
     * 
     * @return InfoContrato con la información del contrato y sus errores
     */
    public InfoContrato consultaClaveFisica(Connection con, String ind,
            String prv_mec, String ano_sec, String num_sec)
            throws DatosException {
        // Like consultaClaveCompuesta, the result is never null and carries either CAM_CTO_COD or
        // the CONT_NO_EXISTE error.
        InfoContrato retorno = new InfoContrato();
        // Llamada para consultar el identificador del contrato a partir de la 
        // PK lógica
        String pk = ConsultaContrato_PK(con, ind, prv_mec, ano_sec, num_sec);

        // Si el identificador es -1 nos informa del problema
        if (Integer.parseInt(pk) == -1) {
            // Reached when the code parses to -1, the default from ConsultaContrato_PK. parseInt
            // needs integer text, so a non-numeric code throws NumberFormatException before this
            // branch is chosen.
            retorno.addError("CONT_NO_EXISTE");
        } else {
            // The code is stored as the String that was read, not as the parsed int.
            retorno.put("CAM_CTO_COD", pk);
        }
        return retorno;
    }

    /**
     * 
     * Obtiene los contratos que cumplen los criterios especificados en
     * criterios. Cada criterio puede contener un valor nulo. Los criterios son:
     * tipo de documento, número de documento, letra de documento 
     * (código de contracto) código de la provincia mecanizadora, año secuencial, 
     * número secuencial, código de la comunidad autónoma de referencia, año de 
     * registro de la oferta, número secuencial, NIF de la entidad contratante, 
     * registro de cotizacion de la entidad, patrón de cotización de la entidad, 
     * número secuencial de cotización de la entidad. 
     * 
     * @param isu
     *           Información del usuario necesario para el accesso a BBDD
     * @param criterios
     *           criterios busqueda:
     *           1   tipo de documento
     *           2   número de documento
     *           3   letra de documento
     *           4   código de contracto) código de la provincia mecanizadora
     *           5   año secuencial
     *           6   número secuencial
     *           7   código de la comunidad autónoma de referencia
     *           8   año de registro de la oferta
     *           9   número secuencial
     *           10  NIF de la entidad contratante
     *           11  registro de cotizacion de la entidad
     *           12  patrón de cotización de la entidad
     *           13  número secuencial de cotización de la entidad
     */
    public InfoList consultaCriterios(InterfaceSesionUsuario isu,
            Map<String, String> criterios) throws DatosException {

        // These are declared outside the try so the finally block can release what was opened,
        // even when a failure left some of them null.
        Connection con = null;
        OracleCallableStatement cs = null;
        ResultSet rs = null;

        // res is set on solucion only after the whole cursor has been read; an empty cursor gives
        // an empty list.
        InfoList solucion = new InfoList();
        List<Map<String, String>> res = new ArrayList<Map<String, String>>();

        UtilidadesDatos util = UtilidadesDatos.getInstancia();

        try {
            // obtener conexion
            con = util.getConnectionJTA(isu);

            StringBuffer prepare = new StringBuffer();

            // The leading ? is the function's return value, registered below as out parameter 1.
            // The fourteen named placeholders are bound by name, so their order in this text must
            // follow the stored function's parameter order, while the order of the setStringAtName
            // calls does not matter.
            prepare.append("{? = call PKG_CONT.CONSULTA_CRITERIOS_INFORME(").append(
                    ":p_cto_ind,");
            prepare.append(":p_cto_prv_mec,");
            prepare.append(":p_cto_ano_mec,");
            prepare.append(":p_cto_num_sec,");
            prepare.append(":p_per_tip_doc,");
            prepare.append(":p_per_num_doc,");
            prepare.append(":p_per_let_doc,");
            prepare.append(":p_cma_cod,");
            prepare.append(":p_ofe_ano,");
            prepare.append(":p_ofe_num_sec,");
            prepare.append(":p_ema_nif,");
            prepare.append(":p_epl_reg_cot,");
            prepare.append(":p_epl_pro_cot,");
            prepare.append(":p_epl_num_cot)}");

            // The cast needs the Oracle driver's statement type. A ClassCastException here is
            // caught below like any other failure.
            cs = (OracleCallableStatement) con.prepareCall(prepare.toString());

            // Registering index 1 as OracleTypes.CURSOR is what lets getObject(1) return a
            // ResultSet after execute.
            cs.registerOutParameter(1, OracleTypes.CURSOR);

            // A key absent from criterios binds null, so every criterion is optional and the
            // stored function decides how nulls are handled. Some keys are renamed on the way:
            // CAM_EPR_IDE feeds p_ema_nif and CAM_EPL_NUM_SEC feeds p_epl_num_cot. A null
            // criterios map throws NullPointerException, which the catch below also handles.
            cs.setStringAtName("p_cto_ind", criterios.get("CAM_CTO_IND"));
            cs.setStringAtName("p_cto_prv_mec", criterios.get("CAM_CTO_PRV_MEC"));
            cs.setStringAtName("p_cto_ano_mec", criterios.get("CAM_CTO_ANO_MEC"));
            cs.setStringAtName("p_cto_num_sec", criterios.get("CAM_CTO_NUM_SEC"));
            cs.setStringAtName("p_per_tip_doc", criterios.get("CAM_PFS_TIP_DOC"));
            cs.setStringAtName("p_per_num_doc", criterios.get("CAM_PFS_NUM_DOC"));
            cs.setStringAtName("p_per_let_doc", criterios.get("CAM_PFS_LET_DOC"));
            cs.setStringAtName("p_cma_cod", criterios.get("CAM_OFE_COD_AUT"));
            cs.setStringAtName("p_ofe_ano", criterios.get("CAM_OFE_ANO_REG"));
            cs.setStringAtName("p_ofe_num_sec", criterios.get("CAM_OFE_NUM_SEC"));
            cs.setStringAtName("p_ema_nif", criterios.get("CAM_EPR_IDE"));
            cs.setStringAtName("p_epl_reg_cot", criterios.get("CAM_EPL_REG_COT"));
            cs.setStringAtName("p_epl_pro_cot", criterios.get("CAM_EPL_PRO_COT"));
            cs.setStringAtName("p_epl_num_cot", criterios.get("CAM_EPL_NUM_SEC"));

            // ejecutar la query
            cs.execute();
            // recoger el cursor resultado
            rs = (ResultSet) cs.getObject(1);

            // Each row becomes a new map keyed by the raw column names from the cursor metadata,
            // not by CAM_ names, with every value read as a String.
            while (rs.next()) {
                Map<String, String> map = new HashMap<String, String>();
                ResultSetMetaData metaData = rs.getMetaData();
                int numColumnas = metaData.getColumnCount();
                for (int i = 1; i <= numColumnas; i++) {
                    map.put(metaData.getColumnName(i), rs.getString(i));
                }
                res.add(map);
            }
            solucion.setLista(res);

        } catch (Exception e) {
            // Every failure, SQL or otherwise, is passed with the criteria to tratarException, and
            // whatever that returns is thrown.
            throw UtilidadesDatos.getInstancia().tratarException(myLog, criterios, e);
        } finally {
            // Cleanup runs on success and on failure. A DatosException while closing is only
            // logged at debug level, so it never replaces the result or the exception from the
            // try.
            try {
                util.closeConnection(con);
                util.closeResultSet(cs, rs);
            } catch (DatosException sqle) {
                Logger l = Logger.getLogger(this.getClass().getName());
                if (l.isDebugEnabled()) {
                    l.debug(ContratoConsultas.class.getName() + "| "
                            + sqle.getMessage());
                }
            }
        }

        // Devolvemos los datos
        return solucion;
    }

    /**
     * @see net.interfaces.InterfaceContrato
     */
    public void completarDatosRegistro(Connection con, InfoContrato info) throws DatosException  {
        
        // These four codes decide which lookups run: each block below runs only when its code is
        // present. Each row found is merged into info, so info is filled in place and nothing is
        // returned.
        String perCodCto = (String) info.get("CAM_PFS_COD");
        String ofeSecCto = (String) info.get("CAM_OFE_IDE_OFE_BDA");
        String emaCodCto = (String) info.get("CAM_EPR_COD");
        String eplCodCto = (String) info.get("CAM_EPL_COD");
        Map<String, String> correspondenciaCam = null;
        
        // Person data comes from API_PERS_INT. PER_COD maps back to CAM_PFS_COD, so merging writes
        // the same code back into info.
        if (perCodCto != null) {
            final String SQL_PFS = "SELECT PER_COD, PER_TIP_DOC, PER_NUM_DOC, PER_LET_DOC, PER_NOM, PER_APE_1, PER_APE_2, PER_FEC_NAC, SEX_COD, MUN_RES_COD, NIV_ACA_COD FROM API_PERS_INT WHERE PER_COD = ?";
            correspondenciaCam = correspondenciaCamposPfs();
            // A null result leaves info unchanged; the same holds for each lookup below.
            Map infoPfs = UtilesConsultas.getInstancia().consulta1Registro(con, SQL_PFS, new Object[]{perCodCto}, correspondenciaCam, new DefaultFactoriaMap(), this.correspondenciaErrores);
            if (infoPfs != null) {
                info.putAll(infoPfs);
            }
        }
        
        // OFE_SEC is only a filter and is not selected, so CAM_OFE_IDE_OFE_BDA keeps the caller's
        // value while CMA_COD, OFE_ANO and OFE_NUM_SEC are added.
        if (ofeSecCto != null) {
            final String SQL_OFE = "SELECT CMA_COD, OFE_ANO, OFE_NUM_SEC FROM API_OFER_G1_INT WHERE OFE_SEC = ?";
            correspondenciaCam = correspondenciaCamposOfe();
            Map infoOfe = UtilesConsultas.getInstancia().consulta1Registro(con, SQL_OFE, new Object[]{ofeSecCto}, correspondenciaCam, new DefaultFactoriaMap(), this.correspondenciaErrores);
            if (infoOfe != null) {
                info.putAll(infoOfe);
            }
        }
        
        // The candidacy needs both keys. They are bound offer first, then person, matching the
        // order of the WHERE clause.
        if (perCodCto != null && ofeSecCto != null) {
            final String SQL_CAN = "SELECT CAN_TIP_SIT, CAN_FEC_SIT, CAN_FEC_CREA, CAN_RES_SIT, CAN_FEC_ENV_CV FROM API_CAND_INT WHERE OFE_SEC = ? AND PER_COD = ?";
            correspondenciaCam = correspondenciaCamposCan();
            Map infoCan = UtilesConsultas.getInstancia().consulta1Registro(con, SQL_CAN, new Object[]{ofeSecCto, perCodCto}, correspondenciaCam, new DefaultFactoriaMap(), this.correspondenciaErrores);
            if (infoCan != null) {
                info.putAll(infoCan);
            }
        }
        
        // Company NIF and name come from API_EMPR_INT by EMA_COD and land under CAM_EPR_IDE and
        // CAM_EPR_RAZ_SOC.
        if (emaCodCto != null) {
            final String SQL_EMP = "SELECT EMA_NIF, EMA_RAZ_SOC FROM API_EMPR_INT WHERE EMA_COD = ?";
            correspondenciaCam = correspondenciaCamposEmp();
            Map infoEmp = UtilesConsultas.getInstancia().consulta1Registro(con, SQL_EMP, new Object[]{emaCodCto}, correspondenciaCam, new DefaultFactoriaMap(), this.correspondenciaErrores);
            if (infoEmp != null) {
                info.putAll(infoEmp);
            }
        }
        
        // The employer row is keyed by company and employer code together, so emaCodCto is bound
        // first even though only eplCodCto is tested here.
        if (eplCodCto != null) {
            final String SQL_EPL = "SELECT EPL_REG_COT, EPL_PRO_COT, EPL_NUM_COT, CCAA_EPL_NOM_COM FROM API_EMPL_INT WHERE EMA_COD = ? AND EPL_COD = ?";
            correspondenciaCam = correspondenciaCamposEpl();
            Map infoEpl = UtilesConsultas.getInstancia().consulta1Registro(con, SQL_EPL, new Object[]{emaCodCto, eplCodCto}, correspondenciaCam, new DefaultFactoriaMap(), this.correspondenciaErrores);
            if (infoEpl != null) {
                info.putAll(infoEpl);
            }
        }
    }

    /**
     * @see net.interfaces.InterfaceContrato
     */
    public List<Map<String, String>> getErroresEprCargaContratos(Connection conexion)
                    throws DatosException {
        // hacer query
        String SELECT_EPR = "SELECT {0} FROM {1} WHERE CTO_COD IS NULL AND PER_COD IS NOT NULL AND EMA_COD IS NULL";
        // Selects the NIF of TABLA_CONTRATO_CTTA rows that have a person but neither a contract
        // code nor a company code. The fixed conditions are plain text; only the column and the
        // table go through MessageFormat.
        SELECT_EPR = MessageFormat.format(SELECT_EPR, new Object[] { "EMA_NIF", TABLA_CONTRATO_CTTA });
        // ejecución de la query
        return UtilesConsultas.getInstancia().consulta(conexion, SELECT_EPR, new Object[] {},
                    correspondenciaCamposErroresEpr(), new DefaultFactoriaMap(),
                    correspondenciaErrores);
    }

    /**
     * @see net.interfaces.InterfaceContrato
     */
    public List<Map<String, String>> getErroresEplCargaContratos(Connection conexion)
                    throws DatosException {
        // hacer query
        String SELECT_EPL = "SELECT EMA_NIF, EPL_REG_COT, EPL_PRO_COT, EPL_NUM_COT FROM {0} "
            + "WHERE CTO_COD IS NULL AND PER_COD IS NOT NULL AND EPL_COD IS NULL";
        // The employer counterpart: rows with a person, no contract and no EPL_COD. It returns the
        // NIF and the three cotización columns, which the combined company and employer mapping
        // renames.
        SELECT_EPL = MessageFormat.format(SELECT_EPL, new Object[] { TABLA_CONTRATO_CTTA });
        
        // ejecución de la query
        return UtilesConsultas.getInstancia().consulta(conexion, SELECT_EPL, new Object[] {},
                    correspondenciaCamposEplEmp(), new DefaultFactoriaMap(),
                    correspondenciaErrores);
    }

    /** @return Mapa de equivalencias de los campos en la API para personas físicas */
    private Map<String, String> correspondenciaCamposPfs() {
        // A new map is built on every call, so callers may add to it without affecting later
        // calls. Keys are database column names and values are CAM_ field names.
        Map<String, String> correspondenciaCam = new HashMap<String, String>();
        correspondenciaCam.put("PER_COD", "CAM_PFS_COD");
        correspondenciaCam.put("PER_TIP_DOC", "CAM_PFS_TIP_DOC");
        correspondenciaCam.put("PER_NUM_DOC", "CAM_PFS_NUM_DOC");
        correspondenciaCam.put("PER_LET_DOC", "CAM_PFS_LET_DOC");
        correspondenciaCam.put("PER_NOM", "CAM_PFS_NOM");
        correspondenciaCam.put("PER_APE_1", "CAM_PFS_APE_1");
        correspondenciaCam.put("PER_APE_2", "CAM_PFS_APE_2");
        correspondenciaCam.put("PER_FEC_NAC", "CAM_PFS_FEC_NAC");
        correspondenciaCam.put("SEX_COD", "CAM_PFS_SEX");
        correspondenciaCam.put("MUN_RES_COD", "CAM_PFS_MUN_RES");
        correspondenciaCam.put("NIV_ACA_COD", "CAM_PFS_NIV_ACA");
        return correspondenciaCam;
    }
    
    /** @return Mapa de equivalencias de los campos en la API para ofertas */
    private Map<String, String> correspondenciaCamposOfe() {
        Map<String, String> correspondenciaCam = new HashMap<String, String>();
        // OFE_SEC maps to CAM_OFE_IDE_OFE_BDA, the same key completarDatosRegistro reads the offer
        // sequence from.
        correspondenciaCam.put("OFE_SEC", "CAM_OFE_IDE_OFE_BDA");
        correspondenciaCam.put("CMA_COD", "CAM_OFE_COD_AUT");
        correspondenciaCam.put("OFE_ANO", "CAM_OFE_ANO_REG");
        correspondenciaCam.put("OFE_NUM_SEC", "CAM_OFE_NUM_SEC");
        return correspondenciaCam;
    }

    /** @return Mapa de equivalencias de los campos en la API para candidaturas */
    private Map<String, String> correspondenciaCamposCan() {
        Map<String, String> correspondenciaCam = new HashMap<String, String>();
        // Candidacy fields take the CAM_SCC_ prefix.
        correspondenciaCam.put("CAN_TIP_SIT", "CAM_SCC_CAN_TIP_SIT");
        correspondenciaCam.put("CAN_FEC_SIT", "CAM_SCC_CAN_FEC_SIT");
        correspondenciaCam.put("CAN_FEC_CREA", "CAM_SCC_CAN_FEC_CREA");
        correspondenciaCam.put("CAN_RES_SIT", "CAM_SCC_CAN_RES_SIT");
        correspondenciaCam.put("CAN_FEC_ENV_CV", "CAM_SCC_CAN_FEC_ENV_CV");
        return correspondenciaCam;
    }
    
    /** @return Mapa de equivalencias de los campos en la API para empresas */
    private Map<String, String> correspondenciaCamposEmp() {
        Map<String, String> correspondenciaCam = new HashMap<String, String>();
        // EMA_NIF becomes CAM_EPR_IDE, the key consultaCriterios reads the NIF criterion from.
        correspondenciaCam.put("EMA_NIF", "CAM_EPR_IDE");
        correspondenciaCam.put("EMA_RAZ_SOC", "CAM_EPR_RAZ_SOC"); 
        return correspondenciaCam;
    }
    
    /** @return Mapa de equivalencias de los campos en la API para empleadores */
    private Map<String, String> correspondenciaCamposEpl() {
        Map<String, String> correspondenciaCam = new HashMap<String, String>();
        correspondenciaCam.put("EPL_REG_COT", "CAM_EPL_REG_COT");
        correspondenciaCam.put("EPL_PRO_COT", "CAM_EPL_PRO_COT");
        // EPL_NUM_COT is renamed CAM_EPL_NUM_SEC, the key consultaCriterios binds to
        // p_epl_num_cot.
        correspondenciaCam.put("EPL_NUM_COT", "CAM_EPL_NUM_SEC");
        correspondenciaCam.put("CCAA_EPL_NOM_COM", "CAM_EPL_NOM_COM");
        return correspondenciaCam;
    }
    
    /** @return Mapa de equivalencias de los campos en la API para empleadores y empresas */
    private Map<String, String> correspondenciaCamposEplEmp() {
        // Starts from the fresh company map and adds the employer entries. The two share no column
        // names, so the result has six entries.
        Map<String, String> campos = correspondenciaCamposEmp();
        campos.putAll(correspondenciaCamposEpl());
        return campos;
    }

    /** @return Mapa de equivalencias de los campos de todos (contrato, persona, oferta y empresa) */
    private Map<String, String> correspondenciaCamposUltimoContrato() {
        // The inherited correspondenciaCamContrato is copied into a new map first, so the putAll
        // calls that follow do not change the shared map.
        Map<String, String> campos = new HashMap<String, String>();        
        campos.putAll(correspondenciaCamContrato);
        // The maps are merged in this order, and a later map wins for any column name already
        // present. A column shared with the contract mapping therefore ends up under the person,
        // offer, company or employer name.
        campos.putAll(correspondenciaCamposPfs());
        campos.putAll(correspondenciaCamposOfe());
        campos.putAll(correspondenciaCamposEmp());
        campos.putAll(correspondenciaCamposEpl());
        return campos;
    }
    
    /** @return Mapa de equivalencias de los errores de empleadores */
    private Map<String, String> correspondenciaCamposErroresEpl() {
        // The same three entries as correspondenciaCamposEpl, without CCAA_EPL_NOM_COM.
        Map<String, String> correspondenciaCam = new HashMap<String, String>();
        correspondenciaCam.put("EPL_REG_COT", "CAM_EPL_REG_COT");
        correspondenciaCam.put("EPL_PRO_COT", "CAM_EPL_PRO_COT");
        correspondenciaCam.put("EPL_NUM_COT", "CAM_EPL_NUM_SEC");
        return correspondenciaCam;
    }
    
    /** @return Mapa de equivalencias de los errores de entidades contratantes */
    private Map<String, String> correspondenciaCamposErroresEpr() {
        // Holds a single entry, for the NIF column selected by getErroresEprCargaContratos.
        Map<String, String> correspondenciaCam = new HashMap<String, String>();
        correspondenciaCam.put("EMA_NIF", "CAM_EPR_IDE");
        return correspondenciaCam;
    }

    
    /**
     * Lists every SUBENTITAT and ID_REG pair in TABLA_SUBENTITADES_CONTRATO_CTTA, with no filter
     * and no parameters.
     */
    public List<Map<String, String>> getErrorsCarregaSubentitats(Connection conexion)
         throws DatosException {
        // hacer query
        String SELECT_SUBENT = "SELECT {0}, {1} FROM {2}";
        SELECT_SUBENT = MessageFormat.format(SELECT_SUBENT, new Object[] {
                               "SUBENTITAT", "ID_REG", TABLA_SUBENTITADES_CONTRATO_CTTA });
        
        // ejecución de la query
        return UtilesConsultas.getInstancia().consulta(conexion, SELECT_SUBENT, new Object[] {},
                    correspondenciaCamposErroresSub(), new DefaultFactoriaMap(),
                    correspondenciaErrores);
    }

    
    private Map<String, String> correspondenciaCamposErroresSub() {
        Map<String, String> correspondenciaCam = new HashMap<String, String>();
        correspondenciaCam.put("SUBENTITAT", "CAM_SUBENTITAT");
        correspondenciaCam.put("ID_REG", "CAM_ID_REG");
        return correspondenciaCam;
    }
    
    
    /**
     * Finds persons with a candidacy on an offer of the company with the given NIF by joining
     * person, candidacy, offer and company. With no DISTINCT, a person appears once per matching
     * candidacy.
     */
    public List<Map<String, String>> getPercodAmbEpr(Connection con, String emaNif)
         throws DatosException {
        
        String SELECT_PERCOD_EPR = "SELECT PF.PER_COD, PF.PER_TIP_DOC, PF.PER_NUM_DOC FROM {0} PF INNER JOIN {1} CAN ON PF.PER_COD = CAN.PER_COD INNER JOIN {2} OFG ON CAN.OFE_SEC = OFG.OFE_SEC INNER JOIN {3} EMA ON OFG.EMA_COD = EMA.EMA_COD WHERE  EMA.EMA_NIF = ? ";
        // The four table names are fixed literals filled in by MessageFormat; the NIF stays a
        // bound parameter.
        SELECT_PERCOD_EPR = MessageFormat.format(SELECT_PERCOD_EPR, new Object[] { "API_PERS_INT", "API_CAND_INT", "API_OFER_G1_INT", "API_EMPR_INT"});

        List<Map<String, String>> res = UtilesConsultas.getInstancia().consulta(con, SELECT_PERCOD_EPR,new Object[] { emaNif }, correspondenciaCampsErrorsPercodEpr(),new DefaultFactoriaMap(), correspondenciaErrores);

        return res;
    }

    /**
     * Maps the three person columns selected above to the same CAM_PFS_ keys that
     * correspondenciaCamposPfs uses.
     */
    private Map correspondenciaCampsErrorsPercodEpr() {
    	Map<String, String> correspondenciaCam = new HashMap<String, String>();
		correspondenciaCam.put("PER_COD", "CAM_PFS_COD");
		correspondenciaCam.put("PER_TIP_DOC", "CAM_PFS_TIP_DOC");
		correspondenciaCam.put("PER_NUM_DOC", "CAM_PFS_NUM_DOC");
        return correspondenciaCam;
    }
    
    
    
    /**
     * Builds one SELECT over API_PERS_INT whose joins and filters depend on which entries of dades
     * are non-null. It returns distinct persons with their code and document. The statement and
     * result set are closed here; the connection is the caller's.
     */
    public List<Map<String, String>> cercaCarregaContracte(Connection con, HashMap<String, String> dades)
    throws DatosException {
		ResultSet rs = null;
		PreparedStatement stat = null;
		HashMap oInfoPfs = null;
		// Each row is added as a HashMap with the three CAM_PFS_ keys.
		ArrayList aResultado = new ArrayList();
		// valors dels paràmetres en l'ordre en què apareixen a la query
		List<String> params = new ArrayList<String>();

		// A key absent from dades reads as null, which turns its filter off. With no filters at
		// all, the query returns any persons up to the row cap.
		String tipDoc = dades.get("CAM_PFS_TIP_DOC");
		String numDoc = dades.get("CAM_PFS_NUM_DOC");
		String letDoc = dades.get("CAM_PFS_LET_DOC");
		String ctoInd = dades.get("CAM_CTO_IND");
		String ctoPrvMec = dades.get("CAM_CTO_PRV_MEC");
		String ctoAnoMec = dades.get("CAM_CTO_ANO_MEC");
		String ctoNumSec = dades.get("CAM_CTO_NUM_SEC");
		String emaNif = dades.get("CAM_EPR_IDE");
		String serDem = dades.get("CAM_SER_DEM");
		String dataIniSerDem = dades.get("CAM_FEC_INI_SER_DEM");
		String colEspDem = dades.get("CAM_COL_ESP_DEM");
		String dataIniColEspDem = dades.get("CAM_FEC_INI_COL_ESP_DEM");
		String dadesDisp = dades.get("CAM_DIS");
		String dataIniDis = dades.get("CAM_FEC_INI_DIS");
		String conEspPfs = dades.get("CAM_CON_ESP_PFS");
		String dataIniConEspPfs = dades.get("CAM_FEC_INI_CON_ESP_PFS");
		String relDemCon = dades.get("CAM_REL_DEM_CNV");
		String dataIniRelDemCon = dades.get("CAM_FEC_INI_REL_DEM_CNV");

		// WHERE 1 = 1 is always true, so each optional condition can begin with AND whatever
		// subset is used.
		String condiciones = " WHERE 1 = 1 ";

		// Joins are appended to query and conditions to condiciones, and the two are joined only
		// at the end, so every JOIN comes before the WHERE. DISTINCT removes the duplicates that
		// the one-to-many joins produce.
		String query = "SELECT DISTINCT P.PER_COD, P.PER_TIP_DOC, P.PER_NUM_DOC FROM API_PERS_INT P ";

		// Condicions potencialment combinables
		// -------------------------------------
		// DOCUMENT IDENTIFICATIU DE LA PERSONA
		if (tipDoc != null && numDoc != null && letDoc != null) {
			// The document filter applies only when type, number and letter are all given; a
			// partial document is ignored, not matched on its parts.
			condiciones += " AND P.PER_TIP_DOC = ? AND P.PER_NUM_DOC = ? AND P.PER_LET_DOC = ? ";
			// Values go into params in the same order as their ? appear in the final text, and
			// joins carry no ?. For example, a full document plus a NIF gives params [tipDoc,
			// numDoc, letDoc, emaNif], bound as 1 to 4.
			params.add(tipDoc);
			params.add(numDoc);
			params.add(letDoc);
		}

		// IDENTIFICACIÓ DEL CONTRACTE
		if (ctoInd != null && ctoPrvMec != null && ctoAnoMec != null && ctoNumSec != null) {
			// The contract join is added only with the full four-part key, so the alias C exists
			// only in that case.
			query = query + " INNER JOIN API_CONT_INT C ON P.PER_COD = C.PER_COD ";
			condiciones += " AND C.CTO_IND = ? AND C.CTO_PRV_MEC = ? AND" 
			+ " C.CTO_ANO_MEC = ? AND C.CTO_NUM_SEC = ? ";
			params.add(ctoInd);
			params.add(ctoPrvMec);
			params.add(ctoAnoMec);
			params.add(ctoNumSec);
		}

		// NIF DE L'EMPRESA
		if (emaNif != null) {
			// The NIF is reached through candidacy and offer, so only persons with a candidacy on
			// an offer of that company match.
			query = query + " INNER JOIN API_CAND_INT CC ON CC.PER_COD = P.PER_COD ";
			query = query + " INNER JOIN API_OFER_G1_INT OFG ON CC.OFE_SEC = OFG.OFE_SEC ";
			query = query + " INNER JOIN API_EMPR_INT E ON E.EMA_COD = OFG.EMA_COD ";
			condiciones = condiciones +  " AND E.EMA_NIF = ? ";
			params.add(emaNif);
			// C is referenced only when the contract join above was added. The extra condition
			// then ties the contract to the same company as the offer.
			if (ctoInd != null && ctoPrvMec != null && ctoAnoMec != null && ctoNumSec != null) {
				condiciones += " AND E.EMA_COD = C.EMA_COD ";
			}
		}

		// SERVEI DE LA DEMANDA
		if (serDem != null) {
			query = query + " INNER JOIN API_DEMA_SERV_RECI_INT SD ON SD.PER_COD = P.PER_COD ";
			condiciones += " AND SD.SRV_COD = ? ";
			params.add(serDem);
			// A start date is used only together with its code, since it filters the SD alias
			// joined above; a date given alone is ignored. TRUNC drops the time part, and the text
			// must be in DD-MM-YYYY form, or TO_DATE fails when the query runs.
			if (dataIniSerDem != null) {
				condiciones += " AND TRUNC(SD.SRV_FEC_INI) >= TO_DATE (?,'DD-MM-YYYY') ";
				params.add(dataIniSerDem);
			}
		}

		// COL·LECTIU ESPECIAL DE LA DEMANDA
		if (colEspDem != null) {
			// Follows the same pattern as the service block, code first and then an optional date,
			// on the special collective table.
			query = query + " INNER JOIN API_DEMA_COLE_TOTS CD ON CD.PER_COD = P.PER_COD ";
			condiciones += " AND CD.COL_COD = ? ";
			params.add(colEspDem);
			if (dataIniColEspDem != null) {
				condiciones += " AND TRUNC(CD.COL_FEC) >= TO_DATE (?,'DD-MM-YYYY') ";
				params.add(dataIniColEspDem);
			}
		}

		// DADES DE DISPONIBILITAT
		if (dadesDisp != null) {
			// Follows the same pattern for availability data, filtered on CCAA_DDE_DIS_COD and its
			// incorporation date.
			query = query + " INNER JOIN API_DEMA_DISP_ESPE_TOTS DD ON DD.PER_COD = P.PER_COD ";
			condiciones += " AND DD.CCAA_DDE_DIS_COD = ? ";
			params.add(dadesDisp);
			if (dataIniDis != null) {
				condiciones += " AND TRUNC(DD.CCAA_DDE_FEC_INC) >= TO_DATE (?,'DD-MM-YYYY') ";
				params.add(dataIniDis);
			}
		}

		// CONDICIONS ESPECIALS DE LA PERSONA FISICA
		if (conEspPfs != null) {
			query = query + " INNER JOIN API_PERS_COND_ESPE_TOTS CE ON CE.PER_COD = P.PER_COD ";
			condiciones += " AND CE.PER_COL_CON_ESP = ? ";
			params.add(conEspPfs);
			if (dataIniConEspPfs != null) {
				// Besides the date, this also requires PER_FEC_REA_CON_ESP to be null, so only
				// special conditions still open match. Without a date, no such restriction is
				// added.
				condiciones += " AND TRUNC(CE.PER_FEC_INI_CON_ESP) >= TO_DATE (?,'DD-MM-YYYY') AND CE.PER_FEC_REA_CON_ESP IS NULL ";
				params.add(dataIniConEspPfs);
			}
		}

		// RELACIONS DE DEMANDA AMB CONVENIS
		if (relDemCon != null) {
			// Conventions need two joins: the person's link rows RDC, then the convention table
			// ACI, where the code is compared.
			query = query + " INNER JOIN API_DEMA_AGEN_CONV_INT RDC ON RDC.PER_COD = P.PER_COD ";
			query += " INNER JOIN API_AGEN_CONV_INT ACI ON RDC.CON_SEC = ACI.CON_SEC ";
			condiciones += " AND ACI.CON_COD = ? ";
			params.add(relDemCon);
			if (dataIniRelDemCon != null) {
				// As with special conditions, a date also requires DEM_CON_FEC_REA to be null, so
				// only relations still open match.
				condiciones += " AND TRUNC(RDC.DEM_CON_FEC_INI) >= TO_DATE (?,'DD-MM-YYYY') AND RDC.DEM_CON_FEC_REA IS NULL ";
				params.add(dataIniRelDemCon);
			}
		}

		// Ultima condició per limitar el número de registres recuperats
		condiciones += " AND ROWNUM < 2501 ";
		// Oracle applies the ROWNUM < 2501 cap added just above while fetching rows, before
		// DISTINCT, so at most 2500 joined rows are read and the result can hold fewer distinct
		// persons.
		query += condiciones;

		// Only the SQL text is logged; the bound values are not.
		if (myLog.isDebugEnabled()) {
			myLog.debug("query: " + query);
		}
		try {
			stat = con.prepareStatement(query);
			// JDBC parameters are 1-based, so list index i binds to position i + 1.
			for (int i = 0; i < params.size(); i++) {
				stat.setString(i + 1, params.get(i));
			}
			rs = stat.executeQuery();
			if (rs != null) {
				while (rs.next()) {
					oInfoPfs = new HashMap();
					oInfoPfs.put("CAM_PFS_COD", rs.getString(1));
					oInfoPfs.put("CAM_PFS_TIP_DOC", rs.getString(2));
					oInfoPfs.put("CAM_PFS_NUM_DOC", rs.getString(3));
					if (myLog.isDebugEnabled()) {
						myLog.debug("oInfoPfs" + oInfoPfs);
					}
					aResultado.add(oInfoPfs);
				}
			} 
		} catch (SQLException e) {
			// A SQLException is logged at debug level, converted through correspondenciaErrores
			// and thrown; runtime exceptions pass through unchanged.
			myLog.debug("cercaCarregaContracte(): " + e);
			throw UtilesConsultas.getInstancia().convierteErrorSQL(e, correspondenciaErrores);
		} finally {
			// The result set is closed before the statement. A SQLException while closing is
			// logged at debug level and dropped, so it does not hide the query's outcome.
			try {
				if (rs != null) {
					rs.close();
				}
				if (stat != null) {
					stat.close();
				}
			} catch (SQLException sqle) {
				Logger l = Logger.getLogger(this.getClass().getName());
				if (l.isDebugEnabled()) {
					l.debug(PersonaFisicaConsultas.class.getName() + "| " + sqle.getMessage());
				}
			}
		}
		return aResultado;
	}
    
}
