/*
 * Deletes a contract and its dependent records by calling stored functions of the PKG_CONT_API
 * database package through JDBC CallableStatements. Each public method prepares one call and binds
 * the record keys together with three audit values (date, user and origin) read from the auditoria
 * map. A returned value of exactly -1 is reported as a DatosException with the code
 * ERR_CONT_BORRADO. SQL errors are logged and translated through UtilesConsultas using the
 * inherited correspondenciaErrores mapping, and date parsing errors go to UtilidadesDatos.
 * borrarProrrogasContrato calls borrarErroresProrroga for each extension's error list before
 * deleting the extension itself, and none of the methods commit or close the caller's connection.
 */
package net.zenremex.contrato.local;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;
import java.util.Map;

import net.zenremex.clases.DatosException;
import net.zenremex.clases.fecha.Fecha;
import net.zenremex.clases.fecha.FechaException;
import net.zenremex.contrato.util.UtilidadesDatos;
import net.obj.InfoContrato;
import net.util.datos.UtilesConsultas;

import org.apache.log4j.Logger;

/**
 * Proporciona los metodos de borrado de contratos y relacionados.
 */
public class ContratoBorrados extends Contrato {

    /**
     * Named after the runtime class, so a subclass instance logs under the subclass name rather
     * than ContratoBorrados.
     */
    private Logger myLog = Logger.getLogger(this.getClass());

    /**
     * Shared instance, created lazily by getInstancia and reused by every later call.
     */
    private static ContratoBorrados instancia = null;

    /**
     * Creates the instance on the first call and returns that same object afterwards; the
     * constructor is protected, so callers outside the package and its subclasses obtain the
     * object only here.
     */
    public static ContratoBorrados getInstancia(){
        if (instancia == null) {
            instancia = new ContratoBorrados();
        }
        return instancia;
    }

    protected ContratoBorrados(){
        super();
    }

    /**
     * Deletes the contract whose code is stored in datos under CAM_CTO_COD, stamping the deletion
     * with the audit date, user and origin. Any result other than -1, including 0, counts as
     * success. Unlike the list methods, a date error is reported together with datos. All map
     * values are cast to String, so a non-String value raises ClassCastException, which is not
     * caught here.
     */
    public void borrarContrato(Connection conexion, InfoContrato datos, Map auditoria)throws DatosException {
        CallableStatement cs = null;
        String identCont = (String)datos.get("CAM_CTO_COD");
        long resultado= -1;
        try{
            // Parameter 1 is the function's return value; the contract code, audit timestamp, user
            // and origin fill parameters 2 to 5 in that order.
            cs = conexion.prepareCall("{? = call PKG_CONT_API.BORR_CONT(?,?,?,?)}");
            cs.registerOutParameter(1,Types.NUMERIC);

            cs.setString(2, identCont);
            // The audit date travels as a String in the map and is parsed by Fecha before being
            // bound as a Timestamp; a value Fecha cannot parse ends up in the FechaException
            // branch.
            Fecha f = new Fecha((String)auditoria.get("AUD_FEC"));
            cs.setTimestamp(3, f.fecha2Timestamp());
            cs.setString(4, (String)auditoria.get("AUD_USR_ID"));
            cs.setString(5, (String)auditoria.get("AUD_CMA_ORI"));
            cs.executeUpdate();
            // The out parameter can be read only after the call has executed, which is why the
            // result is fetched after executeUpdate.
            resultado= cs.getLong(1);

            // The DatosException thrown here is not an SQLException, so it passes straight out of
            // the method; the finally block still closes the statement.
            if (resultado == -1) {
                throw new DatosException("ERR_CONT_BORRADO");
            }
        }catch(SQLException sqle){
            // The original SQLException is logged before conversion, so the database detail
            // survives even if the translated DatosException carries only a mapped code.
            myLog.error(sqle);
            throw UtilesConsultas.getInstancia().convierteErrorSQL(sqle, correspondenciaErrores);
        } catch (FechaException fe) {
            UtilidadesDatos.getInstancia().tratarFechaException(myLog, datos, fe);
        } finally{
            try {
                // Runs on success and on every failure path; cs is still null here if prepareCall
                // itself threw.
                UtilidadesDatos.getInstancia().closeStatement(cs);
            } catch (DatosException de) {
                // A failure while closing is logged at debug level only and swallowed, so it never
                // replaces the result or an exception already leaving the method.
                Logger l = Logger.getLogger(super.getClass().getName());
                if (l.isDebugEnabled()) {
                    l.debug(ContratoAltas.class.getName() + "| " + de.getMessage());
                }
            }
        }
    }

    /**
     * Deletes, for one contract, each error code held in the list elements under CAM_CTO_ERR_COD,
     * running the same prepared call once per element. With an empty list the statement is
     * prepared and closed without being executed. If element k fails, elements before it are
     * already deleted; this method does not undo them.
     */
    public void borrarErroresContrato(Connection con, List datos, String identContrato, Map auditoria) throws DatosException {
        long resultado= -1;
        CallableStatement cs = null;
        try{
            cs = con.prepareCall("{? = call PKG_CONT_API.BORR_CONT_ERRO(?,?,?,?,?)}");
            Map info = null;
            for(int i= 0; i < datos.size(); i++){
                info = (Map)datos.get(i);
                // Clears the previous element's bindings before the new ones are set; the out
                // parameter is registered again on every pass so each execution returns its own
                // result.
                cs.clearParameters();
                cs.registerOutParameter(1,Types.NUMERIC);
                cs.setString(2, identContrato);
                cs.setString(3, (String)info.get("CAM_CTO_ERR_COD"));
                // The audit date is parsed again on every iteration from the same map entry, so
                // all elements get the same timestamp.
                Fecha f = new Fecha((String)auditoria.get("AUD_FEC"));
                cs.setTimestamp(4, f.fecha2Timestamp());
                cs.setString(5, (String)auditoria.get("AUD_USR_ID"));
                cs.setString(6, (String)auditoria.get("AUD_CMA_ORI"));
                cs.executeUpdate();
                resultado= cs.getLong(1);
                if (resultado == -1) {
                    throw new DatosException("ERR_CONT_BORRADO");
                }
            }
        }catch(SQLException sqle){
            myLog.error(sqle);
            throw UtilesConsultas.getInstancia().convierteErrorSQL(sqle, correspondenciaErrores);
        } catch (FechaException fe) {
            // Date errors are passed on without datos, unlike in borrarContrato.
            UtilidadesDatos.getInstancia().tratarFechaException(myLog, fe);
        } finally{
            try {
                UtilidadesDatos.getInstancia().closeStatement(cs);
            } catch (DatosException de) {
                Logger l = Logger.getLogger(super.getClass().getName());
                if (l.isDebugEnabled()) {
                    l.debug(ContratoAltas.class.getName() + "| " + de.getMessage());
                }
            }
        }
    }

    /**
     * No se hacen comprobaciones de existencia de la clave errónea.
     */
    public void borrarTrabajadoresGrupoContrato(Connection con, List datos, String identContrato, Map auditoria) throws DatosException {
        // For each list element, deletes the worker identified by CAM_CTO_PER_NIF together with
        // CAM_PFS_COD from the given contract's group. The keys are sent as they are; a pair that
        // does not exist is detected only if the database function returns -1.
        long resultado= -1;
        CallableStatement cs = null;
        try{
            cs = con.prepareCall("{? = call PKG_CONT_API.BORR_CONT_GRUP(?,?,?,?,?,?)}");
            Map info = null;
            for(int i= 0; i < datos.size(); i++){
                info = (Map)datos.get(i);
                cs.clearParameters();
                cs.registerOutParameter(1,Types.NUMERIC);
                cs.setString(2, identContrato);
                cs.setString(3, (String)info.get("CAM_CTO_PER_NIF"));
                cs.setString(4, (String)info.get("CAM_PFS_COD"));
                Fecha f = new Fecha((String)auditoria.get("AUD_FEC"));
                cs.setTimestamp(5, f.fecha2Timestamp());
                cs.setString(6, (String)auditoria.get("AUD_USR_ID"));
                cs.setString(7, (String)auditoria.get("AUD_CMA_ORI"));
                cs.executeUpdate();
                resultado= cs.getLong(1);
                if (resultado == -1) {
                    throw new DatosException("ERR_CONT_BORRADO");
                }
            }
        }catch(SQLException sqle){
            myLog.error(sqle);
            throw UtilesConsultas.getInstancia().convierteErrorSQL(sqle, correspondenciaErrores);
        } catch (FechaException fe) {
            UtilidadesDatos.getInstancia().tratarFechaException(myLog, fe);
        } finally{
            try {
                UtilidadesDatos.getInstancia().closeStatement(cs);
            } catch (DatosException de) {
                Logger l = Logger.getLogger(super.getClass().getName());
                if (l.isDebugEnabled()) {
                    l.debug(ContratoAltas.class.getName() + "| " + de.getMessage());
                }
            }
        }
    }

    /**
     * No se comprueba la existencia del codigo de horas.
     */
    public void borrarHorasComplementarias(Connection con, List datos, String identContrato, Map auditoria) throws DatosException {
        // Deletes each sequence number held under CAM_CTO_CHC_SEC for the contract. The sequence
        // is bound before the contract code here, the reverse of the error and group deletions, so
        // the binding order must follow the function's parameter list.
        long resultado= -1;
        CallableStatement cs = null;
        try{
            // Six placeholders: the result plus sequence, contract, audit timestamp, user and
            // origin.
            cs = con.prepareCall("{? = call PKG_CONT_API.BORR_CONT_HORA(?,?,?,?,?)}");
            Map info = null;
            for(int i= 0; i < datos.size(); i++){
                info = (Map)datos.get(i);
                cs.clearParameters();
                cs.registerOutParameter(1,Types.NUMERIC);
                cs.setString(2, (String)info.get("CAM_CTO_CHC_SEC"));
                cs.setString(3, identContrato);
                Fecha f = new Fecha((String)auditoria.get("AUD_FEC"));
                cs.setTimestamp(4, f.fecha2Timestamp());
                cs.setString(5, (String)auditoria.get("AUD_USR_ID"));
                cs.setString(6, (String)auditoria.get("AUD_CMA_ORI"));
                cs.executeUpdate();
                resultado= cs.getLong(1);
                if (resultado == -1) {
                    throw new DatosException("ERR_CONT_BORRADO");
                }
            }
        }catch(SQLException sqle){
            myLog.error(sqle);
            throw UtilesConsultas.getInstancia().convierteErrorSQL(sqle, correspondenciaErrores);
        } catch (FechaException fe) {
            UtilidadesDatos.getInstancia().tratarFechaException(myLog, fe);
        } finally{
            try {
                UtilidadesDatos.getInstancia().closeStatement(cs);
            } catch (DatosException de) {
                Logger l = Logger.getLogger(super.getClass().getName());
                if (l.isDebugEnabled()) {
                    l.debug(ContratoAltas.class.getName() + "| " + de.getMessage());
                }
            }
        }
    }

    /**
     * No se comprueban errores de clave
     */
    public void borrarLlamamientosFijosDiscontinuos(Connection con, List datos, String identContrato, Map auditoria) throws DatosException {
        // Deletes each element identified by CAM_CTO_CLL_SEC. The call binds only that sequence
        // and the audit values, so identContrato does not reach the database function.
        long resultado= -1;
        CallableStatement cs = null;
        try{
            cs = con.prepareCall("{? = call PKG_CONT_API.BORR_CONT_LLAM(?,?,?,?)}");
            Map info = null;
            for(int i= 0; i < datos.size(); i++){
                info = (Map)datos.get(i);
                cs.clearParameters();
                cs.registerOutParameter(1,Types.NUMERIC);
                // The sequence alone selects the row, at position 2 of the five placeholders.
                cs.setString(2, (String)info.get("CAM_CTO_CLL_SEC"));
                Fecha f = new Fecha((String)auditoria.get("AUD_FEC"));
                cs.setTimestamp(3, f.fecha2Timestamp());
                cs.setString(4, (String)auditoria.get("AUD_USR_ID"));
                cs.setString(5, (String)auditoria.get("AUD_CMA_ORI"));
                cs.executeUpdate();
                resultado= cs.getLong(1);
                if (resultado == -1) {
                    throw new DatosException("ERR_CONT_BORRADO");
                }
            }
        }catch(SQLException sqle){
            myLog.error(sqle);
            throw UtilesConsultas.getInstancia().convierteErrorSQL(sqle, correspondenciaErrores);
        } catch (FechaException fe) {
            UtilidadesDatos.getInstancia().tratarFechaException(myLog, fe);
        } finally{
            try {
                UtilidadesDatos.getInstancia().closeStatement(cs);
            } catch (DatosException de) {
                Logger l = Logger.getLogger(super.getClass().getName());
                if (l.isDebugEnabled()) {
                    l.debug(ContratoAltas.class.getName() + "| " + de.getMessage());
                }
            }
        }
    }

    /**
     * Deletes the error codes under CAM_CTO_CPR_ERR_COD that belong to the extension
     * identProrroga. borrarProrrogasContrato calls it before each extension is deleted, and it can
     * also be called on its own.
     */
    public void borrarErroresProrroga(Connection con, List datos, String identProrroga, Map auditoria) throws DatosException {
        long resultado= -1;
        CallableStatement cs = null;
        try{
            cs = con.prepareCall("{? = call PKG_CONT_API.BORR_CONT_PROR_ERRO(?,?,?,?,?)}");
            Map info = null;
            for(int i= 0; i < datos.size(); i++){
                info = (Map)datos.get(i);
                cs.clearParameters();
                cs.registerOutParameter(1,Types.NUMERIC);
                cs.setString(2, identProrroga);
                cs.setString(3, (String)info.get("CAM_CTO_CPR_ERR_COD"));
                Fecha f = new Fecha((String)auditoria.get("AUD_FEC"));
                cs.setTimestamp(4, f.fecha2Timestamp());
                cs.setString(5, (String)auditoria.get("AUD_USR_ID"));
                cs.setString(6, (String)auditoria.get("AUD_CMA_ORI"));
                cs.executeUpdate();
                resultado= cs.getLong(1);
                if (resultado == -1) {
                    throw new DatosException("ERR_CONT_BORRADO");
                }
            }
        }catch(SQLException sqle){
            myLog.error(sqle);
            throw UtilesConsultas.getInstancia().convierteErrorSQL(sqle, correspondenciaErrores);
        } catch (FechaException fe) {
            UtilidadesDatos.getInstancia().tratarFechaException(myLog, fe);
        } finally{
            try {
                UtilidadesDatos.getInstancia().closeStatement(cs);
            } catch (DatosException de) {
                Logger l = Logger.getLogger(super.getClass().getName());
                if (l.isDebugEnabled()) {
                    l.debug(ContratoAltas.class.getName() + "| " + de.getMessage());
                }
            }
        }
    }

    /**
     * Deletes each extension of the contract, first removing its errors. For example, with two
     * extensions where the first holds three errors under AGR_CONTR_ERRO_PROR and the second holds
     * none, the calls run as three BORR_CONT_PROR_ERRO calls, then BORR_CONT_PROR for the first
     * extension, then BORR_CONT_PROR for the second. During the nested call a second statement is
     * open on the same connection.
     */
    public void borrarProrrogasContrato(Connection con, List datos, String identContrato, Map auditoria) throws DatosException {
        long resultado= -1;
        CallableStatement cs = null;
        try{
            cs = con.prepareCall("{? = call PKG_CONT_API.BORR_CONT_PROR(?,?,?,?,?)}");
            Map info = null;
            for(int i= 0; i < datos.size(); i++){
                info = (Map)datos.get(i);
                // Borrar todos los errores de la prórroga
                if (info.containsKey("AGR_CONTR_ERRO_PROR") && info.get("AGR_CONTR_ERRO_PROR") != null){
                    // La clave de error existe. Comprobar que contiene datos (null, no hay datos, empty, no hay elementos)
                    if (info.get("AGR_CONTR_ERRO_PROR") instanceof List && !((List)info.get("AGR_CONTR_ERRO_PROR")).isEmpty()) {
                        // Only a non-empty List triggers the nested deletion; a null value, a
                        // missing key or an object of another type skips it silently.
                        List errores = (List)info.get("AGR_CONTR_ERRO_PROR");
                        // A DatosException from the nested call propagates out of this loop, so
                        // the extension whose errors failed is not deleted, nor are any later
                        // ones.
                        borrarErroresProrroga(con, errores, (String)info.get("CAM_CTO_CPR_COD"), auditoria);
                    }
                }
                // Cleared after the nested call so that this statement's bindings start fresh for
                // the extension itself.
                cs.clearParameters();
                cs.registerOutParameter(1,Types.NUMERIC);
                // The extension code is bound before the contract code and is the same value used
                // as identProrroga for its errors.
                cs.setString(2, (String)info.get("CAM_CTO_CPR_COD"));
                cs.setString(3, identContrato);
                Fecha f = new Fecha((String)auditoria.get("AUD_FEC"));
                cs.setTimestamp(4, f.fecha2Timestamp());
                cs.setString(5, (String)auditoria.get("AUD_USR_ID"));
                cs.setString(6, (String)auditoria.get("AUD_CMA_ORI"));
                cs.executeUpdate();
                resultado= cs.getLong(1);
                if (resultado == -1) {
                    throw new DatosException("ERR_CONT_BORRADO");
                }
            }
        }catch(SQLException sqle){
            myLog.error(sqle);
            throw UtilesConsultas.getInstancia().convierteErrorSQL(sqle, correspondenciaErrores);
        } catch (FechaException fe) {
            UtilidadesDatos.getInstancia().tratarFechaException(myLog, fe);
        } finally{
            try {
                UtilidadesDatos.getInstancia().closeStatement(cs);
            } catch (DatosException de) {
                Logger l = Logger.getLogger(super.getClass().getName());
                if (l.isDebugEnabled()) {
                    l.debug(ContratoAltas.class.getName() + "| " + de.getMessage());
                }
            }
        }
    }

    /**
     * Runs the call once per list element, but each call binds only the contract code and the
     * audit values. The elements' contents are never read, so the list length only sets how many
     * times the call runs; an empty list runs it zero times.
     */
    public void borrarDatosRDL(Connection con, List datos, String identContrato, Map auditoria) throws DatosException {
        long resultado= -1;
        CallableStatement cs = null;
        try{
            cs = con.prepareCall("{? = call PKG_CONT_API.BORR_CONT_RDL(?,?,?,?)}");
            Map info = null;
            for(int i= 0; i < datos.size(); i++){
                info = (Map)datos.get(i);
                cs.clearParameters();
                cs.registerOutParameter(1,Types.NUMERIC);
                cs.setString(2, identContrato);
                Fecha f = new Fecha((String)auditoria.get("AUD_FEC"));
                cs.setTimestamp(3, f.fecha2Timestamp());
                cs.setString(4, (String)auditoria.get("AUD_USR_ID"));
                cs.setString(5, (String)auditoria.get("AUD_CMA_ORI"));
                cs.executeUpdate();
                // Each repeated call must also avoid returning -1; any execution that returns -1
                // stops the loop at that point.
                resultado= cs.getLong(1);
                if (resultado == -1) {
                    throw new DatosException("ERR_CONT_BORRADO");
                }
            }
        }catch(SQLException sqle){
            myLog.error(sqle);
            throw UtilesConsultas.getInstancia().convierteErrorSQL(sqle, correspondenciaErrores);
        } catch (FechaException fe) {
            UtilidadesDatos.getInstancia().tratarFechaException(myLog, fe);
        } finally{
            try {
                UtilidadesDatos.getInstancia().closeStatement(cs);
            } catch (DatosException de) {
                Logger l = Logger.getLogger(super.getClass().getName());
                if (l.isDebugEnabled()) {
                    l.debug(ContratoAltas.class.getName() + "| " + de.getMessage());
                }
            }
        }
    }

    /**
     * Deletes each element identified by CAM_CTO_CTR_ID for the contract. It uses the same
     * sequence of steps and the same error handling as borrarHorasComplementarias, with the
     * element key before the contract code.
     */
    public void borrarTransformacionesIndefinido(Connection con, List datos, String identContrato, Map auditoria) throws DatosException {
        long resultado = -1;
        CallableStatement cs = null;
        try{
            cs = con.prepareCall("{? = call PKG_CONT_API.BORR_CONT_TRAN_INDE(?,?,?,?,?)}");
            Map info = null;
            for(int i = 0; i < datos.size(); i++){
                info = (Map)datos.get(i);
                cs.clearParameters();
                cs.registerOutParameter(1,Types.NUMERIC);
                cs.setString(2, (String)info.get("CAM_CTO_CTR_ID"));
                cs.setString(3, identContrato);
                Fecha f = new Fecha((String)auditoria.get("AUD_FEC"));
                cs.setTimestamp(4, f.fecha2Timestamp());
                cs.setString(5, (String)auditoria.get("AUD_USR_ID"));
                cs.setString(6, (String)auditoria.get("AUD_CMA_ORI"));
                cs.executeUpdate();
                // Each element's result is checked before the next element is sent, so processing
                // stops at the first -1.
                resultado = cs.getLong(1);
                if (resultado == -1){
                    throw new DatosException("ERR_CONT_BORRADO");
                }
            }
        }catch(SQLException sqle){
            myLog.error(sqle);
            throw UtilesConsultas.getInstancia().convierteErrorSQL(sqle, correspondenciaErrores);
        } catch (FechaException fe) {
            UtilidadesDatos.getInstancia().tratarFechaException(myLog, fe);
        } finally{
            try {
                UtilidadesDatos.getInstancia().closeStatement(cs);
            } catch (DatosException de) {
                Logger l = Logger.getLogger(super.getClass().getName());
                if (l.isDebugEnabled()) {
                    l.debug(ContratoAltas.class.getName() + "| " + de.getMessage());
                }
            }
        }
    }
    
}
