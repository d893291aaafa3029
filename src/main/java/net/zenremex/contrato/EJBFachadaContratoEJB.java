/*
 * Serves contract data as a session bean facade. Whole-contract create, update, delete and read go
 * through a ContratoEntidad that is loaded either by its code or by a four-part key (indicator,
 * province, year, sequence number). Most other methods open a connection from UtilidadesDatos,
 * hand it to one of the singletons ContratoConsultas, ContratoAltas or ContratoModificacion, and
 * close it in a finally block. A contract that is missing or already present is reported as an
 * error code added to the returned object, not as an exception. A DatosException from the work
 * itself reaches the caller, while a failure to close the connection is only logged.
 */
package net.zenremex.contrato;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.FinderException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import local.seguridad.InterfaceSesionUsuario;

import net.zenremex.clases.DatosException;
import net.zenremex.contrato.local.ContratoAltas;
import net.zenremex.contrato.local.ContratoConsultas;
import net.zenremex.contrato.local.ContratoModificacion;
import net.zenremex.contrato.util.UtilidadesDatos;
import net.obj.InfoContrato;
import net.obj.InfoList;

import org.apache.log4j.Logger;

/**
 * Objeto AD para acceso a datos de Contrato
 */
public class EJBFachadaContratoEJB implements SessionBean {

    /**
     * Named after the runtime class. Every debug and error message below is written only when
     * debug is enabled for this logger.
     */
    private Logger myLog = Logger.getLogger(this.getClass());
    /**
     * Set by the container through setSessionContext; no method here reads it.
     */
    private SessionContext ctx;

    /**
     * Connections are opened and closed inside each call, so the lifecycle callbacks have nothing
     * to acquire or release.
     */
    public void ejbActivate() {
    }

    public void ejbPassivate() {
    }

    public void ejbRemove() {
    }

    public void setSessionContext(SessionContext ctx) {
        this.ctx = ctx;
    }

    public void ejbCreate() {
    }

    /**
     * ALTA DEL CONTRATO
     * @param isu
     * @param datos
     * @return
     * @throws DatosException
     */
    public InfoContrato altaContrato(InterfaceSesionUsuario isu, InfoContrato datos) throws DatosException {
        if (myLog.isDebugEnabled()) {
            myLog.debug("altaContrato :" + datos);
        }
        // Starts empty and is returned as is, apart from an added error code, when a contract with
        // the same key already exists.
        InfoContrato solucion = new InfoContrato();
        ContratoEntidad cont = null;
        try {
            // The four key fields are read from the input map and cast to String, so a value of
            // another type fails here with a ClassCastException.
            String ind = (String) datos.get("CAM_CTO_IND");
            String prov = (String) datos.get("CAM_CTO_PRV_MEC");
            String anyo = (String) datos.get("CAM_CTO_ANO_MEC");
            String numSec = (String) datos.get("CAM_CTO_NUM_SEC");
            // All four key parts are required; if any is null, nothing is looked up or created and
            // a DatosException with a generic message is thrown.
            if ((ind != null) && (prov != null) && (anyo != null) && (numSec != null)) {
                // obtieneContrato turns a FinderException into null, so null here means no
                // contract has this key.
                cont = obtieneContrato(isu, ind, prov, anyo, numSec);
                if (cont == null) { //si no existe un contrato con la misma identificación se crea
                    cont = new ContratoEntidad(isu);
                    // Creation comes first and the full contract is read back afterwards, so the
                    // caller receives the stored state, including any values set during creation,
                    // not its own input.
                    cont.create(datos);
                    solucion = cont.getContratoCompleto();
                } else {
                    // A duplicate key does not throw; the caller must check the result for the
                    // CONT_YA_EXISTE error code.
                    solucion.addError("CONT_YA_EXISTE");
                }
            } else {
                throw new DatosException("ERROR GENERAL DATOS");
            }
            return solucion;
        } catch (DatosException de) {
            throw de;
        }
    }

    /**
     * MODIFICACION DEL CONTRATO COMPLETO (PADRE + HIJOS)
     * @param isu
     * @param datos
     * @return
     * @throws DatosException
     */
    public InfoContrato modificaContrato(InterfaceSesionUsuario isu, InfoContrato datos) throws DatosException {
        if (myLog.isDebugEnabled()) {
            myLog.debug("modificaContrato :" + datos);
        }
        InfoContrato solucion = new InfoContrato();
        ContratoEntidad cont = null;
        // The contract code takes priority over the four-part key. For example, input holding both
        // a code and a full key is looked up by code only, and the key fields are then ignored.
        String identCont = (String) datos.get("CAM_CTO_COD");
        String ind = (String) datos.get("CAM_CTO_IND");
        String prov = (String) datos.get("CAM_CTO_PRV_MEC");
        String anyo = (String) datos.get("CAM_CTO_ANO_MEC");
        String numSec = (String) datos.get("CAM_CTO_NUM_SEC");
        if (identCont != null) {
            cont = obtieneContrato(isu, identCont);
        } else if ((ind != null) && (prov != null) && (anyo != null) && (numSec != null)) {
            cont = obtieneContrato(isu, ind, prov, anyo, numSec);
        } else {
            // With neither a code nor a complete four-part key, the call fails before any lookup.
            throw new DatosException("ERROR GENERAL DATOS");
        }
        if (cont != null) {
            // Applies the update to the parent and its children through the entity, then re-reads
            // everything so the result reflects what was stored.
            cont.modificaContratoCompleto(isu, datos);
            solucion = cont.getContratoCompleto();
        } else {
            // A key or code that matches nothing yields an error code in the result rather than an
            // exception.
            solucion.addError("CONT_NO_EXISTE");
        }
        return solucion;
    }

    /**
     * BORRA EL CONTRATO
     * @param isu
     * @param datos
     * @return
     * @throws DatosException
     */
    public InfoContrato borraContrato(InterfaceSesionUsuario isu, InfoContrato datos) throws DatosException {
        if (myLog.isDebugEnabled()) {
            myLog.debug("borraContrato :" + datos);
        }
        InfoContrato solucion = new InfoContrato();
        // Unlike altaContrato, the four key fields are passed as read, with no null check, so a
        // missing key part is handled by the ContratoEntidad constructor.
        ContratoEntidad cont =
            obtieneContrato(
                isu,
                (String) datos.get("CAM_CTO_IND"),
                (String) datos.get("CAM_CTO_PRV_MEC"),
                (String) datos.get("CAM_CTO_ANO_MEC"),
                (String) datos.get("CAM_CTO_NUM_SEC"));
        if (cont != null) {
            // Both the session and the original input are passed on, so the entity deletes the
            // parent and its children from the same data the caller sent.
            cont.borraContratoCompleto(isu, datos);
            // Once the contract is deleted there is nothing to re-read, so the result echoes the
            // caller's input.
            solucion.putAll(datos);
        } else {
            // Deleting a contract that does not exist is reported as CONT_NO_EXISTE, not as a
            // failure.
            solucion.addError("CONT_NO_EXISTE");
        }
        return solucion;
    }

    /**
     * CONSULTA DEL CONTRATO COMPLETO (PADRE + HIJOS)
     * @param isu
     * @param pkContrato
     * @return
     * @throws DatosException
     */
    public InfoContrato consultaContratoCompleto(InterfaceSesionUsuario isu, String pkContrato) throws DatosException {
        if (myLog.isDebugEnabled()) {
            myLog.debug("consultaContratoCompleto :" + pkContrato);
        }
        // Built with the session so that an error-only result still carries it. When the contract
        // is found, this object is replaced by the entity's own full copy.
        InfoContrato solucion = new InfoContrato(isu);
        // Looks up by the single contract code. A missing contract yields null, not an exception.
        ContratoEntidad cont = obtieneContrato(isu, pkContrato);
        if (cont == null) {
            solucion.addError("CONT_NO_EXISTE");
        } else {
            solucion = cont.getContratoCompleto();
        }
        return solucion;
    }

    /**
     * CONSULTA DEL CONTRATO COMPLETO  (PADRE + HIJOS)
     * @param isu
     * @param identificadorBD
     * @param provinciaMecani
     * @param anoMecani
     * @param numeroSec
     * @return
     * @throws DatosException
     */
    public InfoContrato consultaContratoCompleto(
        InterfaceSesionUsuario isu,
        String identificadorBD,
        String provinciaMecani,
        String anoMecani,
        String numeroSec)
        throws DatosException {
        if (myLog.isDebugEnabled()) {
            myLog.debug("consultaContratoCompleto :" + identificadorBD + provinciaMecani + anoMecani + numeroSec);
        }
        // Same as the code-based overload, but the lookup uses the four-part key.
        InfoContrato solucion = new InfoContrato(isu);
        ContratoEntidad cont = obtieneContrato(isu, identificadorBD, provinciaMecani, anoMecani, numeroSec);
        if (cont == null) {
            solucion.addError("CONT_NO_EXISTE");
        } else {
            solucion = cont.getContratoCompleto();
        }
        return solucion;
    }

    /**
     * CONSULTA DE LA CLAVE FISICA
     * @param isu
     * @param identificadorBD
     * @param provinciaMecani
     * @param anoMecani
     * @param numeroSec
     * @return
     * @throws DatosException
     */
    public InfoContrato consultaClaveBD(
        InterfaceSesionUsuario isu,
        String identificadorBD,
        String provinciaMecani,
        String anoMecani,
        String numeroSec)
        throws DatosException {
        if (myLog.isDebugEnabled()) {
            myLog.debug("consultaClaveBD :" + identificadorBD + provinciaMecani + anoMecani + numeroSec);
        }
        // Fetches the shared query singleton; all SQL for reads lives there.
        ContratoConsultas consultas = ContratoConsultas.getInstancia();
        InfoContrato solucion = new InfoContrato(isu);
        Connection con = null;
        try {
            // Uses the JTA variant of the connection, as most read and update methods here do.
            // Only cargarContratos and cargarContratosSubentitats use getConnection.
            con = UtilidadesDatos.getInstancia().getConnectionJTA(isu);
            // The result object built above is discarded and replaced by whatever
            // consultaClaveFisica returns for the four-part key.
            solucion = consultas.consultaClaveFisica(con, identificadorBD, provinciaMecani, anoMecani, numeroSec);
        } catch (DatosException de) {
            // Although logged at error level, the message is written only when debug is enabled.
            // The exception itself is always rethrown.
            if (myLog.isDebugEnabled()) {
                myLog.error("Error a consultaClaveBD() :" + de.getMessage());
            }
            throw de;
        } finally {
            // Runs on success and on failure. A close error is swallowed so that it cannot replace
            // the original DatosException or discard a result that was already obtained.
            try {
                UtilidadesDatos.getInstancia().closeConnection(con);
            } catch (DatosException de) {
                if (myLog.isDebugEnabled()) {
                    myLog.error("Error al cerrar conexion :" + de.getMessage());
                }
            }
        }
        return solucion;
    }

    /**
     * CONSULTA DE LA CLAVE COMPUESTA A PARTIR DEL IDENTIFICADOR DEL CONTRATO
     * @param isu
     * @param identContrato
     * @return
     * @throws DatosException
     */
    public InfoContrato consultaClaveLogica(InterfaceSesionUsuario isu, String identContrato) throws DatosException {
        if (myLog.isDebugEnabled()) {
            myLog.debug("consultaClaveLogica :" + identContrato);
        }
        ContratoConsultas consultas = ContratoConsultas.getInstancia();
        InfoContrato solucion = new InfoContrato(isu);
        Connection con = null;
        try {
            con = UtilidadesDatos.getInstancia().getConnectionJTA(isu);
            // Works the other way from consultaClaveBD: it maps a single contract code back to its
            // compound key fields.
            solucion = consultas.consultaClaveCompuesta(con, identContrato);
        } catch (DatosException de) {
            if (myLog.isDebugEnabled()) {
                myLog.error("Error a consultaClaveLogica() :" + de.getMessage());
            }
            throw de;
        } finally {
            try {
                UtilidadesDatos.getInstancia().closeConnection(con);
            } catch (DatosException de) {
                if (myLog.isDebugEnabled()) {
                    myLog.error("Error al cerrar conexion :" + de.getMessage());
                }
            }
        }
        return solucion;
    }

    /**
     * COMPRUEBA SI EL CONTRATO EXISTE
     * @param isu
     * @param pkContrato
     * @return
     * @throws DatosException
     */
    public boolean existeContrato(InterfaceSesionUsuario isu, String pkContrato) throws DatosException {
        if (myLog.isDebugEnabled()) {
            myLog.debug("existeContrato :" + pkContrato);
        }
        Connection con = null;
        boolean retorno = false;
        try {
            con = UtilidadesDatos.getInstancia().getConnectionJTA(isu);
            ContratoConsultas consulta = ContratoConsultas.getInstancia();
            // A fresh empty map is passed in, and the returned map, which may be a different
            // object, decides the answer.
            Map resultado = new HashMap();
            resultado = consulta.ConsultaContrato_UK(con, pkContrato, resultado);
            // A null or empty map means no row matched the code, so false is returned. Any entry
            // at all makes the result true.
            if (resultado == null || resultado.isEmpty()) {
                return retorno;
            } else {
                return true;
            }
        } catch (DatosException ee) {
            // Rewraps the failure in a new DatosException that keeps only the message.
            throw new DatosException(ee.getMessage());
        } finally {
            try {
                UtilidadesDatos.getInstancia().closeConnection(con);
            } catch (DatosException sqle) {
                // Uses a second logger named after the class and logs the close failure at debug
                // only, so it never hides the existence result or the original exception.
                Logger l = Logger.getLogger(this.getClass().getName());
                if (l.isDebugEnabled()) {
                    l.debug(EJBFachadaContratoEJB.class.getName() + "| " + sqle.getMessage());
                }
            }
        }
    }

    /**
     * COMPRUEBA SI EXISTE EL CONTRATO
     * @param isu
     * @param identificadorBD
     * @param provinciaMecani
     * @param anoMecani
     * @param numeroSec
     * @return
     * @throws DatosException
     */
    public boolean existeContrato(
        InterfaceSesionUsuario isu,
        String identificadorBD,
        String provinciaMecani,
        String anoMecani,
        String numeroSec)
        throws DatosException {
        if (myLog.isDebugEnabled()) {
            myLog.debug("existeContrato :" + identificadorBD + provinciaMecani + anoMecani + numeroSec);
        }
        Connection con = null;
        boolean retorno = false;
        try {
            con = UtilidadesDatos.getInstancia().getConnectionJTA(isu);
            ContratoConsultas consulta = ContratoConsultas.getInstancia();
            // ConsultaContrato_PK resolves the four-part key to a contract code.
            String codigoContrato =
                consulta.ConsultaContrato_PK(con, identificadorBD, provinciaMecani, anoMecani, numeroSec);
            // "-1" is the marker for no matching contract. Any other returned code, whatever its
            // value, counts as existing.
            if (codigoContrato.equals("-1")) {
                return retorno;
            }
            return true;

        } catch (DatosException ee) {
            throw new DatosException(ee.getMessage());
        } finally {
            try {
                UtilidadesDatos.getInstancia().closeConnection(con);
            } catch (DatosException sqle) {
                Logger l = Logger.getLogger(this.getClass().getName());
                if (l.isDebugEnabled()) {
                    l.debug(EJBFachadaContratoEJB.class.getName() + "| " + sqle.getMessage());
                }
            }
        }
    }

    /**
     * CONSULTA DE LA TABLA DE CONTRATOS POR CRITERIOS PASADOS COMO PARÁMETRO
     * @param isu
     * @param criterios
     * @return
     * @throws DatosException
     */
    public InfoList consultaCriterios(InterfaceSesionUsuario isu, Map<String, String> criterios) throws DatosException {
        InfoList retorno = new InfoList();
        // A null or empty criteria map is rejected with an error code in the list, without running
        // a query. This stops an unfiltered search of the contract table.
        if (criterios == null || criterios.isEmpty()) {
            retorno.addError("ERROR GENERAL DATOS");
        } else {
            // No connection is passed, only the session, so ContratoConsultas gets and releases
            // its own connection for this search.
            retorno = ContratoConsultas.getInstancia().consultaCriterios(isu, criterios);
        }
        return retorno;
    }

    /**
     * OBTENER ÚLTIMO CONTRATO DE LA DEMANDA
     * @param isu
     * @param per_cod
     * @return
     * @throws DatosException
     */
    public InfoContrato consultaUltimoContratoDemanda(InterfaceSesionUsuario isu, String per_cod)
        throws DatosException {
        if (myLog.isDebugEnabled()) {
            myLog.debug("consultaUltimoContratoDemanda PER_COD = :" + per_cod);
        }
        ContratoConsultas consultas = ContratoConsultas.getInstancia();
        InfoContrato result = new InfoContrato(isu);
        Connection con = null;
        try {
            con = UtilidadesDatos.getInstancia().getConnectionJTA(isu);
            // The returned map is copied into an InfoContrato bound to the session instead of
            // being returned directly, so the caller always receives that type.
            result.putAll(consultas.consultaUltimoContratoDemanda(con, per_cod));
        } catch (DatosException de) {
            if (myLog.isDebugEnabled()) {
                myLog.error("Error a consultaUltimoContratoDemanda() :" + de.getMessage());
            }
            throw de;
        } finally {
            try {
                UtilidadesDatos.getInstancia().closeConnection(con);
            } catch (DatosException de) {
                if (myLog.isDebugEnabled()) {
                    myLog.error("Error al cerrar conexion :" + de.getMessage());
                }
            }
        }
        return result;
    }

    /**
     * OBTENER ÚLTIMO CONTRATO DE LA PERSONA FÍSICA
     * @param isu
     * @param per_cod
     * @return
     * @throws DatosException
     */
    public InfoContrato consultaUltimoContratoPersonaFisica(InterfaceSesionUsuario isu, String per_cod)
        throws DatosException {
        if (myLog.isDebugEnabled()) {
            myLog.debug("consultaUltimoContratoPersonaFisica PER_COD = :" + per_cod);
        }
        ContratoConsultas consultas = ContratoConsultas.getInstancia();
        InfoContrato result = new InfoContrato(isu);
        Connection con = null;
        try {
            con = UtilidadesDatos.getInstancia().getConnectionJTA(isu);
            // Same pattern as the demand variant, but the query selects the latest contract of the
            // natural person identified by per_cod.
            result.putAll(consultas.consultaUltimoContratoPersonaFisica(con, per_cod));
        } catch (DatosException de) {
            if (myLog.isDebugEnabled()) {
                myLog.error("Error a consultaUltimoContratoPersonaFisica() :" + de.getMessage());
            }
            throw de;
        } finally {
            try {
                UtilidadesDatos.getInstancia().closeConnection(con);
            } catch (DatosException de) {
                if (myLog.isDebugEnabled()) {
                    myLog.error("Error al cerrar conexion :" + de.getMessage());
                }
            }
        }
        return result;
    }

    /**
     * OBTENER ÚLTIMO CONTRATO DE LA DEMANDA Y CANDIDATO
     * @param isu
     * @param per_cod
     * @param ofe_sec
     * @return
     * @throws DatosException
     */
    public InfoContrato consultaUltimoContratoCandidato(InterfaceSesionUsuario isu, String per_cod, String ofe_sec)
        throws DatosException {
        if (myLog.isDebugEnabled()) {
            myLog.debug("consultaUltimoContratoCandidato PER_COD = " + per_cod + " OFE_SEC = " + ofe_sec);
        }
        ContratoConsultas consultas = ContratoConsultas.getInstancia();
        InfoContrato result = new InfoContrato(isu);
        Connection con = null;
        try {
            con = UtilidadesDatos.getInstancia().getConnectionJTA(isu);
            // Narrows the latest-contract lookup to one person within one offer, using both
            // per_cod and ofe_sec.
            result.putAll(consultas.consultaUltimoContratoCandidato(con, per_cod, ofe_sec));
        } catch (DatosException de) {
            if (myLog.isDebugEnabled()) {
                myLog.error("Error a consultaUltimoContratoCandidato() :" + de.getMessage());
            }
            throw de;
        } finally {
            try {
                UtilidadesDatos.getInstancia().closeConnection(con);
            } catch (DatosException de) {
                if (myLog.isDebugEnabled()) {
                    myLog.error("Error al cerrar conexion :" + de.getMessage());
                }
            }
        }
        return result;
    }

    /**
     * RETORNA UNA LISTA CON LAS PERSONAS FÍSICAS PARA CARGAR LOS CONTRATOS
     * @param isu
     * @return
     * @throws DatosException
     */
    public List getPfsParaCargarContratos(InterfaceSesionUsuario isu) throws DatosException {
        if (myLog.isDebugEnabled()) {
            myLog.debug("getPfsParaCargarContratos");
        }
        ContratoConsultas consultas = ContratoConsultas.getInstancia();
        Connection con = null;
        // The initial empty list is replaced by the list returned from the query. It is returned
        // empty only if that assignment is never reached, and then an exception is thrown anyway.
        List result = new ArrayList();
        try {
            con = UtilidadesDatos.getInstancia().getConnectionJTA(isu);
            result = consultas.getPfsParaCargarContratos(con);
        } catch (DatosException de) {
            if (myLog.isDebugEnabled()) {
                myLog.error("Error a getPfsParaCargarContratos() :" + de.getMessage());
            }
            throw de;
        } finally {
            try {
            	UtilidadesDatos.getInstancia().closeConnection(con);
            } catch (DatosException de) {
                if (myLog.isDebugEnabled()) {
                    myLog.error("Error al cerrar conexion " + de.getMessage());
                }
            }
        }
        return result;
    }

    /**
     * CARGA EL CONTRATO
     * @param indicador
     * @param prv_mec
     * @param ano_sec
     * @param num_sec
     * @return
     * @throws DatosException
     */
    private ContratoEntidad obtieneContrato(
        InterfaceSesionUsuario isu,
        String indicador,
        String prv_mec,
        String ano_sec,
        String num_sec)
        throws DatosException {
        // Private helper shared by the create, update, delete and read methods. It is where "not
        // found" becomes null.
        ContratoEntidad cont = null;
        try {
            if (myLog.isDebugEnabled()) {
                myLog.debug("OBTENIENDO EL CONTRATO " + indicador + prv_mec + ano_sec + num_sec);
            }
            // The entity constructor performs the lookup and throws FinderException when no
            // contract has this four-part key.
            cont = new ContratoEntidad(isu, indicador, prv_mec, ano_sec, num_sec);
        } catch (FinderException fe) {
            if (myLog.isDebugEnabled()) {
                myLog.debug(
                    "Contrato no existe" + indicador + prv_mec + ano_sec + num_sec + " :" + fe.getMessage());
            }
            // A not-found result becomes null. A DatosException from the constructor is not caught
            // and still propagates to the caller.
            cont = null;
        }
        return cont;
    }

    /**
     * CARGA EL CONTRATO
     * @param pkContrato
     * @return
     * @throws DatosException
     */
    private ContratoEntidad obtieneContrato(InterfaceSesionUsuario isu, String pkContrato) throws DatosException {
        ContratoEntidad cont = null;
        try {
            if (myLog.isDebugEnabled()) {
                myLog.debug("OBTENIENDO EL CONTRATO CON CONT_ID =" + pkContrato);
            }
            // Same conversion for lookup by contract code; callers test the result for null to
            // choose between acting on the contract and adding CONT_NO_EXISTE.
            cont = new ContratoEntidad(isu, pkContrato);
        } catch (FinderException fe) {
            if (myLog.isDebugEnabled()) {
                myLog.debug("Contrato no existe" + pkContrato + " :" + fe.getMessage());
            }
            cont = null;
        }
        return cont;
    }

    /**
     * DA DE ALTA UNA DEMANDA PRECONTRATO
     * @param con
     * @param isu
     * @param perCod
     * @param numDoc
     * @param tipDoc
     * @throws DatosException
     */
    public void altaDemaPreCont(
        Connection con,
        InterfaceSesionUsuario isu,
        String perCod,
        String numDoc,
        String tipDoc)
        throws DatosException {
        if (myLog.isDebugEnabled()) {
            myLog.debug("altaDemaPreCont (Connection con, InterfaceSesionUsuario isu, String perCod, String numDoc, String tipDoc)");
        }
        try {
            // Works on the caller's connection and neither opens nor closes it, so the caller owns
            // it. The session argument is used only in the log message and is not passed on.
            ContratoAltas.getInstancia().altaDemaPreCont(con, perCod, numDoc, tipDoc);
        } catch (DatosException de) {
            if (myLog.isDebugEnabled()) {
                myLog.debug(
                    "Error a altaDemaPreCont (Connection con, InterfaceSesionUsuario isu, String perCod, String numDoc, String tipDoc): "
                        + de.getMessage());
            }
            throw de;
        }
    }
    
    /**
     * Carga los contratos
     * 
     * @param isu
     * @param contratos
     * @return
     * @throws DatosException
     */
    public int cargarContratos(InterfaceSesionUsuario isu ,List<InfoContrato> contratos) throws DatosException {
        if (myLog.isDebugEnabled()) {
            myLog.debug("cargarContratos");
        }
        ContratoModificacion modificacion = ContratoModificacion.getInstancia();
        Connection con = null;
        int resultado = 0;
        try {
            // Unlike most methods here, it takes a connection from getConnection rather than
            // getConnectionJTA, and passes the session along with the list to the bulk load.
            con = UtilidadesDatos.getInstancia().getConnection(isu);
            // Returns the int produced by the bulk load unchanged; it stays 0 only if an exception
            // prevents the assignment, and then it is never returned.
            resultado = modificacion.cargarContratos(con, isu, contratos);
        } catch (DatosException de) {
            if (myLog.isDebugEnabled()) {
                myLog.error("Error a cargarContratos() " + de.getMessage());
            }
            throw de;
        } finally {
            try {
            	UtilidadesDatos.getInstancia().closeConnection(con);
            } catch (DatosException de) {
                if (myLog.isDebugEnabled()) {
                    myLog.error("Error al cerrar conexion " + de.getMessage());
                }
            }
        }
        return resultado;
    }
    
    /**
     * RETORNA LOS ERRORES DE LA CARGA DE CONTRATOS 
     * @param isu
     * @return
     * @throws DatosException
     */
    public List<Map<String, String>> getErroresEplCargaContratos(InterfaceSesionUsuario isu) throws DatosException {
        if (myLog.isDebugEnabled()) {
            myLog.debug("getErroresEplCargaContratos");
        }
        ContratoConsultas consultas = ContratoConsultas.getInstancia();
        Connection con = null;
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        try {
            con = UtilidadesDatos.getInstancia().getConnectionJTA(isu);
            // Returns the rows of load errors exposed by the query; each row is a column-to-value
            // map.
            result = consultas.getErroresEplCargaContratos(con);
        } catch (DatosException de) {
            if (myLog.isDebugEnabled()) {
                myLog.error("Error a getErroresEplCargaContratos() " + de.getMessage());
            }
            throw de;
        } finally {
            try {
            	UtilidadesDatos.getInstancia().closeConnection(con);
            } catch (DatosException de) {
                if (myLog.isDebugEnabled()) {
                    myLog.error("Error al cerrar conexion " + de.getMessage());
                }
            }
        }
        return result;
    }
    
    /**
     * RETORNA LOS ERRORES DE LA CARGA DE CONTRATOS
     * @param isu
     * @return
     * @throws DatosException
     */
    public List<Map<String, String>> getErroresEprCargaContratos(InterfaceSesionUsuario isu) throws DatosException {
        if (myLog.isDebugEnabled()) {
            myLog.debug("getErroresEprCargaContratos");
        }
        ContratoConsultas consultas = ContratoConsultas.getInstancia();
        Connection con = null;
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        try {
            con = UtilidadesDatos.getInstancia().getConnectionJTA(isu);
            // Same shape as getErroresEplCargaContratos, but it reads a different set of load
            // errors through getErroresEprCargaContratos.
            result = consultas.getErroresEprCargaContratos(con);
        } catch (DatosException de) {
            if (myLog.isDebugEnabled()) {
                myLog.error("Error a getErroresEprCargaContratos() " + de.getMessage());
            }
            throw de;
        } finally {
            try {
            	UtilidadesDatos.getInstancia().closeConnection(con);
            } catch (DatosException de) {
                if (myLog.isDebugEnabled()) {
                    myLog.error("Error al cerrar conexion " + de.getMessage());
                }
            }
        }
        return result;
    }
    
    /**
     * ADECUACIÓN DE IDENTIFICADORES PARA LOS CONTRATOS
     * @param isu
     * @throws DatosException
     */
    public void adecuacionIdentContratos(InterfaceSesionUsuario isu) throws DatosException {
        if (myLog.isDebugEnabled()) {
            myLog.debug("adecuacionIdentContratos");
        }
        ContratoModificacion modi = ContratoModificacion.getInstancia();
        Connection con = null;
        try {
            con = UtilidadesDatos.getInstancia().getConnectionJTA(isu);
            // Runs the identifier adjustment entirely inside ContratoModificacion on a JTA
            // connection; nothing is returned, so success is signalled only by the absence of an
            // exception.
            modi.adecuacionIdentContratos(con);
        } catch (DatosException de) {
            if (myLog.isDebugEnabled()) {
                myLog.error("Error a adecuacionIdentContratos() " + de.getMessage());
            }
            throw de;
        } finally {
            try {
            	UtilidadesDatos.getInstancia().closeConnection(con);
            } catch (DatosException de) {
                if (myLog.isDebugEnabled()) {
                    myLog.error("Error al cerrar conexion " + de.getMessage());
                }
            }
        }
    }

	/**
	 * Bulk load for sub-entities, handled like cargarContratos. It takes a non-JTA connection and
	 * needs only the session, since the data to load is chosen inside ContratoModificacion.
	 */
	public int cargarContratosSubentitats(InterfaceSesionUsuario isu) throws DatosException,
			RemoteException {
		 if (myLog.isDebugEnabled()) {
	            myLog.debug("cargarContratosSubentitats");
	        }
	        ContratoModificacion modificacion = ContratoModificacion.getInstancia();
	        Connection con = null;
	        int resultado = 0;
	        try {
	            con = UtilidadesDatos.getInstancia().getConnection(isu);
	            // The int from the modification layer is returned unchanged to the caller.
	            resultado = modificacion.cargarContratosSubentitats(con, isu);
	        } catch (DatosException de) {
	            if (myLog.isDebugEnabled()) {
	                myLog.error("Error a cargarContratosSubentitats() " + de.getMessage());
	            }
	            throw de;
	        } finally {
	            try {
	            	UtilidadesDatos.getInstancia().closeConnection(con);
	            } catch (DatosException de) {
	                if (myLog.isDebugEnabled()) {
	                    myLog.error("Error a cargarContratosSubentitats() " + de.getMessage());
	                }
	            }
	        }
	        return resultado;
	}

	 
		/**
		 * The sub-entity counterpart of adecuacionIdentContratos, run on a JTA connection with no
		 * result.
		 */
		public void adequacioContratosSubentitats(InterfaceSesionUsuario isu)
				throws DatosException, RemoteException {
	        if (myLog.isDebugEnabled()) {
	            myLog.debug("adequacioContratosSubentitats");
	        }
	        ContratoModificacion modi = ContratoModificacion.getInstancia();
	        Connection con = null;
	        try {
	            con = UtilidadesDatos.getInstancia().getConnectionJTA(isu);
	            // Receives only the connection; no session or parameters are passed to the
	            // adjustment.
	            modi.adequacioContratosSubentitats(con);
	        } catch (DatosException de) {
	            if (myLog.isDebugEnabled()) {
	                myLog.error("Error a adequacioContratosSubentitats() " + de.getMessage());
	            }
	            throw de;
	        } finally {
	            try {
	            	UtilidadesDatos.getInstancia().closeConnection(con);
	            } catch (DatosException de) {
	                if (myLog.isDebugEnabled()) {
	                    myLog.error("Error al tancar connexió a adequacioContratosSubentitats() " + de.getMessage());
	                }
	            }
	        }
	    }

		/**
		 * Returns the error rows recorded for the sub-entity load, as column-to-value maps.
		 */
		public List<Map<String, String>> getErrorsCarregaSubentitats(
				InterfaceSesionUsuario isu) throws DatosException, RemoteException {
	        if (myLog.isDebugEnabled()) {
	            myLog.debug("getErrorsCarregaSubentitats");
	        }
	        ContratoConsultas consultas = ContratoConsultas.getInstancia();
	        Connection con = null;
	        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
	        try {
	            con = UtilidadesDatos.getInstancia().getConnectionJTA(isu);
	            // Replaces the initial empty list with the query's result.
	            result = consultas.getErrorsCarregaSubentitats(con);
	        } catch (DatosException de) {
	            if (myLog.isDebugEnabled()) {
	                myLog.error("Error a getErrorsCarregaSubentitats() " + de.getMessage());
	            }
	            throw de;
	        } finally {
	            try {
	            	UtilidadesDatos.getInstancia().closeConnection(con);
	            } catch (DatosException de) {
					 if (myLog.isDebugEnabled()) {
						    myLog.debug("Error al tancar connexió a getErrorsCarregaSubentitats(): " + de.getMessage());
						 }
	            }
	        }
	        return result;
	}

	/**
	 * Stores the given list of data for the contract ctoCod, together with the audit map, in one
	 * call on a JTA connection. Unlike most methods here, it writes no entry log line.
	 */
	public void altaDatosRDL(InterfaceSesionUsuario isu, List datos,
			String ctoCod,Map auditoria) throws DatosException, RemoteException {
		Connection con = null;
        try {
            con = UtilidadesDatos.getInstancia().getConnectionJTA(isu);
            // The list, contract code and audit map are passed through as given; their contents
            // are interpreted only by ContratoAltas.
            ContratoAltas.getInstancia().altaDatosRDL(con,datos,ctoCod,auditoria);
        } catch (DatosException de) {
            if (myLog.isDebugEnabled()) {
                myLog.error("Error a altaDatosRDL() " + de.getMessage());
            }
            throw de;
        } finally {
            try {
            	UtilidadesDatos.getInstancia().closeConnection(con);
            } catch (DatosException de) {
				 if (myLog.isDebugEnabled()) {
					    myLog.debug("Error al tancar connexió a altaDatosRDL(): " + de.getMessage());
				 }
            }
        }
		
	}
	
	/**
	 * Registers the contract ctoCod on a JTA connection; audCmaOri and the session are passed
	 * through to ContratoAltas.
	 */
	public void altaContRDL(InterfaceSesionUsuario isu,
			String ctoCod, String audCmaOri) throws DatosException, RemoteException {
		Connection con = null;
        try {
            con = UtilidadesDatos.getInstancia().getConnectionJTA(isu);
            ContratoAltas.getInstancia().altaContRDL(con,isu,ctoCod,audCmaOri);
        } catch (DatosException de) {
            if (myLog.isDebugEnabled()) {
                myLog.error("Error a altaContRDL() " + de.getMessage());
            }
            throw de;
        } finally {
            try {
            	UtilidadesDatos.getInstancia().closeConnection(con);
            } catch (DatosException de) {
				 if (myLog.isDebugEnabled()) {
					    myLog.debug("Error al tancar connexió a altaContRDL(): " + de.getMessage());
				 }
            }
        }
		
	}

	public List<Map<String, String>> getPercodAmbEpr(InterfaceSesionUsuario isu,
			String emaNif) throws DatosException, RemoteException {
		  if (myLog.isDebugEnabled()) {
	            myLog.debug("getPercodAmbEpr");
	        }
	        ContratoConsultas consultas = ContratoConsultas.getInstancia();
	        Connection con = null;
	        // Starts as null and is returned as whatever the query produced, so callers must not
	        // assume an empty list here.
	        List<Map<String, String>> result = null;
	        try {
	            con = UtilidadesDatos.getInstancia().getConnectionJTA(isu);
	            // Looks up people by the single emaNif value.
	            result = consultas.getPercodAmbEpr(con,emaNif);
	        } catch (DatosException de) {
	            if (myLog.isDebugEnabled()) {
	                myLog.error("Error a getPercodAmbEpr() " + de.getMessage());
	            }
	            throw de;
	        } finally {
	            try {
	            	UtilidadesDatos.getInstancia().closeConnection(con);
	            } catch (DatosException de) {
					 if (myLog.isDebugEnabled()) {
						    myLog.debug("Error al tancar connexió a getPercodAmbEpr(): " + de.getMessage());
					 }
	            }
	        }
	        return result;
	}

	/**
	 * Searches the load data using the filter values in dades, passed to the query as given.
	 */
	public List<Map<String, String>> cercaCarregaContracte(
			InterfaceSesionUsuario isu, HashMap<String, String> dades)
			throws DatosException, RemoteException {
		  if (myLog.isDebugEnabled()) {
	            myLog.debug("cercaCarregaContracte");
	        }
	        ContratoConsultas consultas = ContratoConsultas.getInstancia();
	        Connection con = null;
	        // As in getPercodAmbEpr, the result is exactly what cercaCarregaContracte returns.
	        List<Map<String, String>> result = null;
	        try {
	            con = UtilidadesDatos.getInstancia().getConnectionJTA(isu);
	            result = consultas.cercaCarregaContracte(con,dades);
	        } catch (DatosException de) {
	            if (myLog.isDebugEnabled()) {
	                myLog.error("Error a cercaCarregaContracte() " + de.getMessage());
	            }
	            throw de;
	        } finally {
	            try {
	            	UtilidadesDatos.getInstancia().closeConnection(con);
	            } catch (DatosException de) {
					 if (myLog.isDebugEnabled()) {
						    myLog.debug("Error al tancar connexió a cercaCarregaContracte: " + de.getMessage());
					 }
	            }
	        }
	        return result;
	}

	/**
	 * The self-contained variant of altaDemaPreCont: it owns the connection, which the other
	 * overload neither opens nor closes.
	 */
	public void altaDemaPreCont(InterfaceSesionUsuario isu, String perCod,
			String numDoc, String tipDoc) throws DatosException, RemoteException {
		Connection con = null;
        try {
            con = UtilidadesDatos.getInstancia().getConnectionJTA(isu);
            // Delegates to the connection-taking overload, so the insert runs on the JTA
            // connection opened just above.
            this.altaDemaPreCont(con, isu, perCod, numDoc, tipDoc);
        } catch (DatosException dee) {
            if (myLog.isDebugEnabled()) {
                myLog.debug("Error dins d'altaDemaPreCont (InterfaceSesionUsuario isu, String perCod, String numDoc, String tipDoc) : " + dee.getMessage());
            }
            // The exception has already been logged once inside the other overload, so at debug
            // level it appears twice before reaching the caller.
            throw dee;
        } finally {
            try {
            	// Always closes the connection this method opened, because the delegated overload
            	// leaves that to its caller.
            	UtilidadesDatos.getInstancia().closeConnection(con);
            } catch (DatosException de) {
				 if (myLog.isDebugEnabled()) {
					    myLog.debug("Error al tancar connexió a altaDemaPreCont (InterfaceSesionUsuario isu, String perCod, String numDoc, String tipDoc) : " + de.getMessage());
				 }
            }
        }

	}
}
