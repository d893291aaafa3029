/*
 * Builds, once when the class is initialized, a set of static String-to-String lookup tables that
 * translate view field names into field IDs for a main contract record and eight related records,
 * plus a separate error table. The static block creates each map and hands it to a private fill
 * method that adds fixed entries, so all tables are complete before any getter or subclass can
 * read them. Most entries follow the pattern key to "CAM_" plus key, a few rename the key
 * outright, and the three audit fields map to themselves. Only the main table and the error table
 * have public getters; the others are reachable as protected static fields.
 */
package net.zenremex.contrato.local;

import java.util.HashMap;
import java.util.Map;

import net.zenremex.contrato.util.CtesContrato;

/**
 * Implementing CtesContrato adds that interface's constants to this class's scope, and the class
 * itself holds only static state, so every instance and subclass shares the same tables.
 */
public class Contrato
        implements CtesContrato {
    /**
     * Returns the live shared map rather than a copy, so a put or remove by any caller changes it
     * for every other user; it is assigned only by rellenaErrores, which runs last in the static
     * block.
     */
    public static Map getCorrespondenciaErrores() {
        return correspondenciaErrores;
    }

    /**
     * getCorrespondenciaCamContrato
     *
     * @return Map
     */
    public static Map getCorrespondenciaCamContrato() {
        // Returns the shared main-record table directly, so callers must treat it as read-only; a
        // lookup with a name it lacks, such as "CTO_XYZ", yields null from HashMap.get rather than
        // an error.
        return correspondenciaCamContrato;
    }

    /**
     * Correspondencia entre los nombres MODELVIEW de los campos y sus IDs.
     */
    protected static Map correspondenciaCamContrato = new HashMap();

    /**
     * Correspondencia entre los nombres MODELVIEW de los campos y sus IDs de la entidad de errores de Contrato.
     */
    protected static Map correspondenciaCamErrorContrato;

    /**
     * Correspondencia entre los nombres MODELVIEW de los campos y sus IDs de la entidad de grupo de trabajadores de Contrato.
     */
    protected static Map correspondenciaCamGrupoTrabajContrato;

    /**
     * Correspondencia entre los nombres MODELVIEW de los campos y sus IDs de la entidad de horas complementarias de Contrato.
     */
    protected static Map correspondenciaCamHorasComplContrato;


    /**
     * Correspondencia entre los nombres MODELVIEW de los campos y sus IDs de la entidad de Llamamientos de fijos discontinuos de Contrato.
     */
    protected static Map correspondenciaCamLlamamientosFijosDiscontinuos;

    /**
     * Correspondencia entre los nombres MODELVIEW de los campos y sus IDs de la entidad de Prorroga.
     */
    protected static Map correspondenciaCamProrrogaContrato;

    /**
     * Correspondencia entre los nombres MODELVIEW de los campos y sus IDs de la entidad de Errores de Prorroga.
     */
    protected static Map correspondenciaCamErrorProrrogaContrato;


    /**
     * Correspondencia entre los nombres MODELVIEW de los campos y sus IDs de la entidad de datos de RDL.
     */
    protected static Map correspondenciaCamDatosRDL;

    /**
     * Correspondencia entre los nombres MODELVIEW de los campos y sus IDs de la entidad de transformaciones de Contrato.
     */
    protected static Map correspondenciaCamTransfContratos;

    /**
     * Correspondencia entre los ids y sus errores.
     */
    protected static Map correspondenciaErrores;


    /**
     * Rellena la correspondencia entre los nombres MODELVIEW de los campos y sus IDs
     */
    static {
        // Principal
        rellenaCamView2CamIdContrato(correspondenciaCamContrato);

        // Each secondary map is created here, immediately before its fill call, because these
        // fields have no initializer and would still be null if passed earlier.
        correspondenciaCamErrorContrato = new HashMap();
        rellenaCamView2CamIdErroresContrato(correspondenciaCamErrorContrato);

        // The worker group table reuses the main table's CTO_COD and PER_COD mappings and adds one
        // field of its own.
        correspondenciaCamGrupoTrabajContrato = new HashMap();
        rellenaCamView2CamIdGrupoTrabajadoresContrato(correspondenciaCamGrupoTrabajContrato);

        //Horas Complementarias
        correspondenciaCamHorasComplContrato = new HashMap();
        rellenaCamView2CamIdHorasComplContrato(correspondenciaCamHorasComplContrato);

        // Llamamientos FD
        correspondenciaCamLlamamientosFijosDiscontinuos = new HashMap();
        // The fill for this table puts CTO_COD last, but HashMap keeps no insertion order, so any
        // code iterating these maps must not rely on the order of the put calls.
        rellenaCamView2CamIdLlamamientosFDContrato(correspondenciaCamLlamamientosFijosDiscontinuos);

        // Prorroga Contrato
        correspondenciaCamProrrogaContrato = new HashMap();
        // The extension table and its error table are filled in separate maps even though both use
        // the key CTO_CPR_COD with the same value "CAM_CTO_CPR_COD", so a lookup in either gives
        // the same ID.
        rellenaCamView2CamIdProrrogaContrato(correspondenciaCamProrrogaContrato);
        correspondenciaCamErrorProrrogaContrato = new HashMap();
        rellenaCamView2CamIdErrorProrrogaContrato(correspondenciaCamErrorProrrogaContrato);

        // Datos RDL
        correspondenciaCamDatosRDL = new HashMap();
        // Every key in this table except CTO_COD and the audit fields maps to "CAM_" plus the key,
        // for example "CTO_8_2014_ACT" to "CAM_CTO_8_2014_ACT".
        rellenaCamView2CamIdRDLContrato(correspondenciaCamDatosRDL);

        // Transformaciones de contratos
        correspondenciaCamTransfContratos = new HashMap();
        rellenaCamView2CamIdTransformacionesContrato(correspondenciaCamTransfContratos);

        // Runs after all field tables are filled; until this line correspondenciaErrores is still
        // null, which matters only to code that runs during this static block.
        rellenaErrores();
    }

    /**
     * Fills the main-record table; the map passed in is the one created by the field initializer,
     * which Java runs before this static block because the declaration appears earlier in the
     * class. Moving the declaration below the static block would make its initializer replace the
     * filled map with an empty one.
     */
    private static void rellenaCamView2CamIdContrato(Map map) {
        map.put("CTO_COD", "CAM_CTO_COD");
        map.put("CTO_IND", "CAM_CTO_IND");
        map.put("CTO_PRV_MEC", "CAM_CTO_PRV_MEC");
        map.put("CTO_ANO_MEC", "CAM_CTO_ANO_MEC");
        map.put("CTO_NUM_SEC", "CAM_CTO_NUM_SEC");
        // Not all keys keep their name in the ID: PER_COD maps to "CAM_PFS_COD" instead of
        // "CAM_PER_COD", and the related tables repeat this same pairing.
        map.put("PER_COD", "CAM_PFS_COD");
        // EMA_COD becomes "CAM_EPR_COD" here, and the same pair appears in the call, extension and
        // transformation tables, so the ID for this field is identical across them.
        map.put("EMA_COD", "CAM_EPR_COD");
        // CAN_ID gains an extra SCC segment in its ID, so the value cannot be derived by prefixing
        // "CAM_" to the key.
        map.put("CAN_ID", "CAM_SCC_CAN_ID");
        map.put("EPL_COD", "CAM_EPL_COD");
        map.put("CTO_COD_CON", "CAM_CTO_COD_CON");
        map.put("CTO_UAG_REG", "CAM_CTO_UAG_REG");
        map.put("CTO_FEC_REG", "CAM_CTO_FEC_REG");
        map.put("CTO_FEC_MEC", "CAM_CTO_FEC_MEC");
        map.put("CTO_FEC_INI", "CAM_CTO_FEC_INI");
        map.put("CTO_FEC_FIN", "CAM_CTO_FEC_FIN");
        map.put("CTO_FEC_FIN_REA", "CAM_CTO_FEC_FIN_REA");
        map.put("CTO_IND_DUR_DIS", "CAM_CTO_IND_DUR_DIS");
        map.put("CTO_IND_INT", "CAM_CTO_IND_INT");
        map.put("CTO_TIT_COD", "CAM_CTO_TIT_COD");
        map.put("CTO_NIV_ACA_COD", "CAM_CTO_NIV_ACA_COD");
        map.put("CTO_DIS_COD", "CAM_CTO_DIS_COD");
        map.put("CTO_OCU_COD", "CAM_CTO_OCU_COD");
        map.put("CTO_PAI_COD", "CAM_CTO_PAI_COD");
        map.put("CTO_MUN_COD", "CAM_CTO_MUN_COD");
        map.put("CTO_JOR_PER_COD", "CAM_CTO_JOR_PER_COD");
        map.put("CTO_NUM_HOR_JOR", "CAM_CTO_NUM_HOR_JOR");
        map.put("CTO_NUM_HOR_CON", "CAM_CTO_NUM_HOR_CON");
        map.put("CTO_JUB_PAR_POR", "CAM_CTO_JUB_PAR_POR");
        map.put("CCAA_CTO_COB", "CAM_CCAA_CTO_COB");
        map.put("CCAA_CTO_OFE_REG", "CAM_CCAA_CTO_OFE_REG");
        map.put("CCAA_CTO_OFE", "CAM_CCAA_CTO_OFE");
        map.put("CTO_HOR_FOR", "CAM_CTO_HOR_FOR");
        map.put("CTO_FOR_TEO_REC", "CAM_CTO_FOR_TEO_REC");
        map.put("COL_EDA_COD", "CAM_COL_EDA_COD");
        map.put("CTO_COD_CEN_ALT", "CAM_CTO_COD_CEN_ALT");
        // OFE_SEC maps to an ID with a different ending, "CAM_OFE_IDE_OFE_BDA", so a reverse
        // lookup from this ID back to a view name has to search values rather than rebuild the
        // key.
        map.put("OFE_SEC", "CAM_OFE_IDE_OFE_BDA");
        map.put("CTO_COP_BAS_IND", "CAM_CTO_COP_BAS_IND");
        map.put("CTO_COP_BAS_TIP", "CAM_CTO_COP_BAS_TIP");
        map.put("CTO_COD_PRO_EMP", "CAM_CTO_COD_PRO_EMP");
        map.put("CTO_ENT_COL", "CAM_CTO_ENT_COL");
        map.put("CTO_ACT", "CAM_CTO_ACT");
        map.put("CTO_EJE_PRE", "CAM_CTO_EJE_PRE");
        map.put("CTO_ETT_USU_COD", "CAM_CTO_ETT_USU_COD");
        map.put("CTO_ETT_EPL_COT", "CAM_CTO_ETT_EPL_COT");
        map.put("CTO_BON_IND", "CAM_CTO_BON_IND");
        map.put("CTO_BON_COD_COL", "CAM_CTO_BON_COD_COL");
        map.put("CTO_BON_LEG", "CAM_CTO_BON_LEG");
        map.put("CTO_BON_IND_AUT", "CAM_CTO_BON_IND_AUT");
        map.put("CTO_FOM_DES_IND", "CAM_CTO_FOM_DES_IND");
        map.put("CTO_FOM_DES_COL", "CAM_CTO_FOM_DES_COL");
        map.put("CTO_FOM_DES_LEG", "CAM_CTO_FOM_DES_LEG");
        map.put("CTO_OTR_DIS_LEG", "CAM_CTO_OTR_DIS_LEG");
        map.put("CTO_INV_TIP_EPL", "CAM_CTO_INV_TIP_EPL");
        map.put("CTO_INV_TIP_PER", "CAM_CTO_INV_TIP_PER");
        map.put("CTO_REL_TIP_PER", "CAM_CTO_REL_TIP_PER");
        map.put("CTO_INS_GRU_COT", "CAM_CTO_INS_GRU_COT");
        map.put("CTO_CON_MOD", "CAM_CTO_CON_MOD");
        map.put("CTO_CAM", "CAM_CTO_CAM");
        map.put("CTO_EXT_CAR_OFE", "CAM_CTO_EXT_CAR_OFE");
        map.put("CTO_EXT_ANO", "CAM_CTO_EXT_ANO");
        map.put("CTO_IND_EMP_INS", "CAM_CTO_IND_EMP_INS");
        map.put("CTO_EMA_ADM_PUB", "CAM_CTO_EMA_ADM_PUB");
        map.put("CTO_RSS_COL", "CAM_CTO_RSS_COL");
        map.put("CTO_RSS_LLE", "CAM_CTO_RSS_LLE");
        map.put("CTO_RSS_PER_CUO", "CAM_CTO_RSS_PER_CUO");
        map.put("CTO_RSS_PER_JOR", "CAM_CTO_RSS_PER_JOR");
        map.put("CCAA_CTO_ISN", "CAM_CCAA_CTO_ISN");
        map.put("CCAA_CTO_PROC", "CAM_CCAA_CTO_PROC");

        // The audit fields map to themselves, with no "CAM_" prefix, and the same three pairs
        // close every fill method in the class, so all nine field tables resolve them identically.
        map.put("AUD_FEC", "AUD_FEC");
        map.put("AUD_USR_ID", "AUD_USR_ID");
        map.put("AUD_CMA_ORI", "AUD_CMA_ORI");
    }

    /**
     * Fills the contract error table with its own code field and the contract code that links it
     * to the main record, plus the audit fields.
     */
    private static void rellenaCamView2CamIdErroresContrato(Map map) {
        map.put("CTO_ERR_COD", "CAM_CTO_ERR_COD");
        map.put("CTO_COD", "CAM_CTO_COD");
        map.put("AUD_FEC", "AUD_FEC");
        map.put("AUD_USR_ID", "AUD_USR_ID");
        map.put("AUD_CMA_ORI", "AUD_CMA_ORI");
    }

    /**
     * Fills the worker group table; its keys are all unique, so no put here overwrites an earlier
     * one, whereas a repeated key would silently replace the earlier value.
     */
    private static void rellenaCamView2CamIdGrupoTrabajadoresContrato(Map map) {
        map.put("CTO_COD", "CAM_CTO_COD");
        map.put("PER_COD", "CAM_PFS_COD");
        map.put("CTO_PER_NIF", "CAM_CTO_PER_NIF");
        map.put("AUD_FEC", "AUD_FEC");
        map.put("AUD_USR_ID", "AUD_USR_ID");
        map.put("AUD_CMA_ORI", "AUD_CMA_ORI");
    }

    /**
     * Fills the complementary hours table, which carries both its own sequence field and
     * CTO_CTR_ID, a key also present in the transformation table with the same ID.
     */
    private static void rellenaCamView2CamIdHorasComplContrato(Map map) {
        map.put("CTO_CHC_SEC", "CAM_CTO_CHC_SEC");
        map.put("CTO_COD", "CAM_CTO_COD");
        map.put("CTO_CTR_ID", "CAM_CTO_CTR_ID");
        map.put("CTO_CHC_NUM_SEC", "CAM_CTO_CHC_NUM_SEC");
        map.put("CTO_CHC_UAG_COD", "CAM_CTO_CHC_UAG_COD");
        map.put("CTO_CHC_FEC_REG", "CAM_CTO_CHC_FEC_REG");
        map.put("CTO_CHC_FEC_MEC", "CAM_CTO_CHC_FEC_MEC");
        map.put("CTO_CHC_HOR_COM_TOT", "CAM_CTO_CHC_HOR_COM_TOT");
        map.put("CTO_CHC_HOR_COM_1", "CAM_CTO_CHC_HOR_COM_1");
        map.put("CTO_CHC_HOR_COM_2", "CAM_CTO_CHC_HOR_COM_2");
        map.put("CTO_CHC_HOR_COM_3", "CAM_CTO_CHC_HOR_COM_3");
        map.put("CTO_CHC_HOR_COM_4", "CAM_CTO_CHC_HOR_COM_4");
        map.put("CTO_CHC_HOR_POR", "CAM_CTO_CHC_HOR_POR");

        map.put("AUD_FEC", "AUD_FEC");
        map.put("AUD_USR_ID", "AUD_USR_ID");
        map.put("AUD_CMA_ORI", "AUD_CMA_ORI");

    }

    /**
     * Fills the calls table; besides its own CTO_CLL fields it repeats the employer, EPL_COD and
     * PER_COD pairs from the main table with unchanged IDs.
     */
    private static void rellenaCamView2CamIdLlamamientosFDContrato(Map map) {
        map.put("CTO_CLL_SEC", "CAM_CTO_CLL_SEC");
        map.put("CTO_CLL_IND", "CAM_CTO_CLL_IND");
        map.put("CTO_CLL_PRV_MEC", "CAM_CTO_CLL_PRV_MEC");
        map.put("CTO_CLL_ANO_MEC", "CAM_CTO_CLL_ANO_MEC");
        map.put("CTO_CLL_NUM_SEC", "CAM_CTO_CLL_NUM_SEC");
        map.put("EMA_COD", "CAM_EPR_COD");
        map.put("EPL_COD", "CAM_EPL_COD");
        map.put("PER_COD", "CAM_PFS_COD");
        map.put("CTO_CLL_FEC_INI", "CAM_CTO_CLL_FEC_INI");
        map.put("CTO_CLL_UAG_COD", "CAM_CTO_CLL_UAG_COD");
        map.put("CTO_CLL_FEC_REG", "CAM_CTO_CLL_FEC_REG");
        map.put("CTO_CLL_FEC_MEC", "CAM_CTO_CLL_FEC_MEC");
        map.put("CTO_CLL_FEC_FIN", "CAM_CTO_CLL_FEC_FIN");
        map.put("CTO_CLL_NIV_ACA_COD", "CAM_CTO_CLL_NIV_ACA_COD");
        map.put("CTO_COD", "CAM_CTO_COD");

        map.put("AUD_FEC", "AUD_FEC");
        map.put("AUD_USR_ID", "AUD_USR_ID");
        map.put("AUD_CMA_ORI", "AUD_CMA_ORI");
    }

    /**
     * Fills the extension table, which, besides its own CTO_CPR fields, also carries descriptive
     * employer fields that the main table does not map.
     */
    private static void rellenaCamView2CamIdProrrogaContrato(Map map) {
        map.put("CTO_CPR_COD", "CAM_CTO_CPR_COD");
        map.put("CTO_COD", "CAM_CTO_COD");
        map.put("CTO_CPR_NUM_SEC", "CAM_CTO_CPR_NUM_SEC");
        map.put("EMA_COD", "CAM_EPR_COD");
        map.put("EPL_COD", "CAM_EPL_COD");
        map.put("CTO_CPR_UAG_COD", "CAM_CTO_CPR_UAG_COD");
        map.put("CTO_CPR_FEC_REG", "CAM_CTO_CPR_FEC_REG");
        map.put("CTO_CPR_FEC_MEC", "CAM_CTO_CPR_FEC_MEC");
        map.put("CTO_CPR_FEC_INI", "CAM_CTO_CPR_FEC_INI");
        map.put("CTO_CPR_FEC_FIN", "CAM_CTO_CPR_FEC_FIN");
        map.put("CTO_CPR_DIS_IND", "CAM_CTO_CPR_DIS_IND");
        map.put("CTO_CPR_CON_COL", "CAM_CTO_CPR_CON_COL");
        map.put("CTO_CPR_HOR_FOR", "CAM_CTO_CPR_HOR_FOR");
        map.put("CTO_CPR_IND_PRO", "CAM_CTO_CPR_IND_PRO");
        map.put("CTO_CPR_DUR_ERR", "CAM_CTO_CPR_DUR_ERR");
        map.put("CTO_CPR_ADM_PUB", "CAM_CTO_CPR_ADM_PUB");

        map.put("AUD_FEC", "AUD_FEC");
        map.put("AUD_USR_ID", "AUD_USR_ID");
        map.put("AUD_CMA_ORI", "AUD_CMA_ORI");

        // These extra keys break the prefix rule: EMA_NIF becomes "CAM_EPR_IDE" and EMA_RAZ_SOC
        // becomes "CAM_EPR_RAZ_SOC", so the ID must be read from this table rather than built from
        // the name.
        map.put("EMA_NIF", "CAM_EPR_IDE");
        map.put("EMA_RAZ_SOC", "CAM_EPR_RAZ_SOC");
        map.put("EPL_REG_COT", "CAM_EPL_REG_COT");
        map.put("EPL_PRO_COT", "CAM_EPL_PRO_COT");
        // EPL_NUM_COT maps to an ID ending in NUM_SEC, not NUM_COT, unlike the two EPL entries
        // just above it, which keep their suffix.
        map.put("EPL_NUM_COT", "CAM_EPL_NUM_SEC");
    }

    /**
     * Fills the extension error table with only the extension code, the error code and the audit
     * fields.
     */
    private static void rellenaCamView2CamIdErrorProrrogaContrato(Map map) {
        map.put("CTO_CPR_COD", "CAM_CTO_CPR_COD");
        map.put("CTO_CPR_ERR_COD", "CAM_CTO_CPR_ERR_COD");

        map.put("AUD_FEC", "AUD_FEC");
        map.put("AUD_USR_ID", "AUD_USR_ID");
        map.put("AUD_CMA_ORI", "AUD_CMA_ORI");

    }

    /**
     * Fills the RDL table; each key carries a numeric group in its name and is kept verbatim in
     * the ID after the "CAM_" prefix.
     */
    private static void rellenaCamView2CamIdRDLContrato(Map map) {
        map.put("CTO_COD", "CAM_CTO_COD");
        map.put("CTO_5_2011_IND", "CAM_CTO_5_2011_IND");
        map.put("CTO_10_2011_MOD_FOR", "CAM_CTO_10_2011_MOD_FOR");
        map.put("CTO_10_2011_ACT_FOR", "CAM_CTO_10_2011_ACT_FOR");
        map.put("CTO_10_2011_ESO_FOR", "CAM_CTO_10_2011_ESO_FOR");
        map.put("CTO_10_2011_CEN_NOM", "CAM_CTO_10_2011_CEN_NOM");
        map.put("CTO_10_2011_CEN_DOM", "CAM_CTO_10_2011_CEN_DOM");
        map.put("CTO_10_2011_CEN_MUN", "CAM_CTO_10_2011_CEN_MUN");
        map.put("CTO_10_2011_CEN_CPS", "CAM_CTO_10_2011_CEN_CPS");
        map.put("CTO_10_2011_CEN_NIF", "CAM_CTO_10_2011_CEN_NIF");
        map.put("CTO_10_2011_CEN_ACR", "CAM_CTO_10_2011_CEN_ACR");
        map.put("CTO_10_2011_CEN_TIP", "CAM_CTO_10_2011_CEN_TIP");
        map.put("CTO_10_2011_CEN_NUM", "CAM_CTO_10_2011_CEN_NUM");
        map.put("CTO_3_2012_COL_1", "CAM_CTO_3_2012_COL_1");
        map.put("CTO_3_2012_COL_2", "CAM_CTO_3_2012_COL_2");
        map.put("CTO_3_2012_COL_3", "CAM_CTO_3_2012_COL_3");
        map.put("CTO_3_2012_COL_4", "CAM_CTO_3_2012_COL_4");
        map.put("CTO_3_2012_LLE", "CAM_CTO_3_2012_LLE");
        map.put("CTO_4_2013_VIN", "CAM_CTO_4_2013_VIN");
        map.put("CTO_4_CTO_2013_FOR", "CAM_CTO_4_CTO_2013_FOR");
        map.put("CTO_4_CTO_2013_PRI", "CAM_CTO_4_CTO_2013_PRI");
        map.put("CTO_4_CTO_2013_EXC", "CAM_CTO_4_CTO_2013_EXC");
        map.put("CTO_8_2014_GJ", "CAM_CTO_8_2014_GJ");
        map.put("CTO_8_2014_ACT", "CAM_CTO_8_2014_ACT");

        map.put("AUD_FEC", "AUD_FEC");
        map.put("AUD_USR_ID", "AUD_USR_ID");
        map.put("AUD_CMA_ORI", "AUD_CMA_ORI");
    }

    /**
     * Fills the transformation table; apart from EMA_COD and the audit fields, each key maps to
     * "CAM_" plus the key, for example "CTO_CTR_JOR_HOR" to "CAM_CTO_CTR_JOR_HOR".
     */
    private static void rellenaCamView2CamIdTransformacionesContrato(Map map) {
        map.put("CTO_CTR_ID", "CAM_CTO_CTR_ID");
        map.put("CTO_COD", "CAM_CTO_COD");
        map.put("CTO_CTR_TRA_NUM", "CAM_CTO_CTR_TRA_NUM");
        map.put("EMA_COD", "CAM_EPR_COD");
        map.put("EPL_COD", "CAM_EPL_COD");
        map.put("CTO_CTR_CON_TRA", "CAM_CTO_CTR_CON_TRA");
        map.put("CTO_CTR_UAG_COD", "CAM_CTO_CTR_UAG_COD");
        map.put("CTO_CTR_FEC_REG", "CAM_CTO_CTR_FEC_REG");
        map.put("CTO_CTR_FEC_MEC", "CAM_CTO_CTR_FEC_MEC");
        map.put("CTO_CTR_FEC_INI", "CAM_CTO_CTR_FEC_INI");
        map.put("CTO_CTR_FEC_FIN_REA", "CAM_CTO_CTR_FEC_FIN_REA");
        map.put("CTO_CTR_DIS_COD", "CAM_CTO_CTR_DIS_COD");
        map.put("CTO_CTR_OCU_COD", "CAM_CTO_CTR_OCU_COD");
        map.put("CTO_CTR_PAI_COD", "CAM_CTO_CTR_PAI_COD");
        map.put("CTO_CTR_MUN_COD", "CAM_CTO_CTR_MUN_COD");
        map.put("CTO_CTR_JOR_TIP", "CAM_CTO_CTR_JOR_TIP");
        map.put("CTO_CTR_JOR_HOR", "CAM_CTO_CTR_JOR_HOR");
        map.put("CTO_CTR_CON_HOR", "CAM_CTO_CTR_CON_HOR");
        map.put("CTO_CTR_COP_IND", "CAM_CTO_CTR_COP_IND");
        map.put("CTO_CTR_COP_FIR", "CAM_CTO_CTR_COP_FIR");
        map.put("CTO_CTR_BON_IND", "CAM_CTO_CTR_BON_IND");
        map.put("CTO_CTR_BON_COL", "CAM_CTO_CTR_BON_COL");
        map.put("CTO_CTR_BON_LEG", "CAM_CTO_CTR_BON_LEG");
        map.put("CTO_CTR_INF_IND", "CAM_CTO_CTR_INF_IND");
        map.put("CTO_CTR_INF_COL", "CAM_CTO_CTR_INF_COL");
        map.put("CTO_CTR_INF_LEG", "CAM_CTO_CTR_INF_LEG");
        map.put("CTO_CTR_TRA_REL", "CAM_CTO_CTR_TRA_REL");
        map.put("CTO_CTR_MAR_MOD", "CAM_CTO_CTR_MAR_MOD");
        map.put("CTO_CTR_OTR_DIS", "CAM_CTO_CTR_OTR_DIS");
        map.put("CTO_CTR_RED_COL", "CAM_CTO_CTR_RED_COL");
        map.put("CTO_CTR_RED_CUO", "CAM_CTO_CTR_RED_CUO");

        map.put("AUD_FEC", "AUD_FEC");
        map.put("AUD_USR_ID", "AUD_USR_ID");
        map.put("AUD_CMA_ORI", "AUD_CMA_ORI");
    }

    /**
     * Rellena los errores.
     */
    private static void rellenaErrores() {
        // Assigns a fresh HashMap to the error field each time it runs; since only the static
        // block calls it, the map is created exactly once per class initialization.
        correspondenciaErrores = new HashMap();
    }
}
