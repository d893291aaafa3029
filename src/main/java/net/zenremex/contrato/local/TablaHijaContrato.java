package net.zenremex.contrato.local;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

import net.zenremex.clases.DatosException;
import net.obj.UtilesInfo;
import net.util.datos.TablaHija;

/**
 * Clase con los métodos específicos para tratar los registros hijos de un contrato.
 * Esta clase trata los registros insertados, borrados y modificados de cada tabla; y
 * pone el estado que corresponda en cada registro (borrado ninguno; baja, borrado; alta, 
 * inserción). Si hay algún error se elevará una DatosException.
 */
public class TablaHijaContrato extends TablaHija {
 
	//Instancia única de la clase
	private static TablaHijaContrato instancia = null;
	
	/**
	 * Constructor, devuelve o crea si no existe la instancia única de la clase
	 * @return Instancia única
	 */	
	public static TablaHijaContrato getInstancia() {
		if (instancia == null)
			instancia = new TablaHijaContrato();
		return instancia;
	}
	/**
	 * Constructor vacío.
	 */
	protected TablaHijaContrato() {}
	
	
    /**
     * Realiza el tratamiento de los errores recibidos para la inserción de errores
     * y su borrado. Se accede a las demás clases del paquete
     * para realizar lo strabajado. Se actializa también la lista recibida, dejando en los registros que lo necesiten un
     * estado con valor '0' (o nulo).
     * @param con Conexión para el tratamiento
     * @param identContrato Idenficador del contrato al que pertenecen los errores
	 * @param datos Lista de errores a tratar
	 * @param auditoria Datos de auditoría
	 * @return Lista modificada tras el tratamiento de los datos
	 * @throws DatosException Si hay algún error.
     */
	public List tratarErroresContrato(Connection con, String identContrato, List datos, Map auditoria) throws DatosException {
        ContratoBorrados.getInstancia().borrarErroresContrato(con, obtenerBorrados(datos), identContrato, auditoria);
		borrarBorrados(datos);
        ContratoAltas.getInstancia().altaErroresContrato(con, obtenerInsertados(datos), identContrato, auditoria);
		cambiarEstadoInsertados(datos);
	
		return datos;
	}
	
	
    /**
     * Realiza el tratamiento de los trabajadores recibidos para la inserción de trabajadores
     * y su borrado. Se accede a las demás clases del paquete
     * para realizar lo strabajado. Se actializa también la lista recibida, dejando en los registros que lo necesiten un
     * estado con valor '0' (o nulo).
     * @param con Conexión para el tratamiento
     * @param identContrato Idenficador del contrato al que pertenecen los trabajadores
	 * @param datos Lista de trabajadores a tratar
	 * @param auditoria Datos de auditoría
	 * @return Lista modificada tras el tratamiento de los datos
	 * @throws DatosException Si hay algún error.
     */
	public List tratarTrabajadoresGrupoContrato(Connection con, String identContrato, List datos, Map auditoria) throws DatosException {
        ContratoBorrados.getInstancia().borrarTrabajadoresGrupoContrato(con, obtenerBorrados(datos), identContrato, auditoria);
		borrarBorrados(datos);
        ContratoAltas.getInstancia().altaTrabajadoresGrupoContrato(con, obtenerInsertados(datos), identContrato, auditoria);
		cambiarEstadoInsertados(datos);
	
		return datos;
	}

	/**
	 * Realiza el tratamiento de las horas complementarias recibidas para la inserción de horas complementarias, su modificación
     * y su borrado. Se accede a las demás clases del paquete
     * para realizar lo strabajado. Se actializa también la lista recibida, dejando en los registros que lo necesiten un
     * estado con valor '0' (o nulo).
     * @param con Conexión para el tratamiento
     * @param identContrato Idenficador del contrato al que pertenecen las horas complementarias
	 * @param datos Lista de horas complementarias a tratar
	 * @param auditoria Datos de auditoría
	 * @return Lista modificada tras el tratamiento de los datos
	 * @throws DatosException Si hay algún error.
	 */	
	public List tratarHorasComplementarias(Connection con, String identContrato, List datos, Map auditoria) throws DatosException {
		
        ContratoBorrados.getInstancia().borrarHorasComplementarias(con, obtenerBorrados(datos), identContrato, auditoria);
		borrarBorrados(datos);
		
        ContratoAltas.getInstancia().altaHorasComplementarias(con, obtenerInsertados(datos), identContrato, auditoria);
		cambiarEstadoInsertados(datos);

        ContratoModificacion.getInstancia().modificaHorasComplementarias(con, obtenerModificados(datos), identContrato, auditoria);
		cambiarEstadoModificados(datos);
		
		return datos;
	}
	
	
    /**
     * Realiza el tratamiento de los llamamientos recibidos para la inserción de llamamientos, su modificación
     * y su borrado. Se accede a las demás clases del paquete
     * para realizar lo strabajado. Se actializa también la lista recibida, dejando en los registros que lo necesiten un
     * estado con valor '0' (o nulo).
     * @param con Conexión para el tratamiento
     * @param identContrato Idenficador del contrato al que pertenecen los llamamientos
	 * @param datos Lista de llamamientos a tratar
	 * @param auditoria Datos de auditoría
	 * @return Lista modificada tras el tratamiento de los datos
	 * @throws DatosException Si hay algún error.
     */
	public List tratarLlamamientosFijosDiscontinuos(Connection con, String identContrato, List datos, Map auditoria) throws DatosException {
        ContratoBorrados.getInstancia().borrarLlamamientosFijosDiscontinuos(con, obtenerBorrados(datos), identContrato, auditoria);
		borrarBorrados(datos);
        ContratoAltas.getInstancia().altaLlamamientosFijosDiscontinuos(con, obtenerInsertados(datos), identContrato, auditoria);
		cambiarEstadoInsertados(datos);
        ContratoModificacion.getInstancia().modificaLlamamientosFijosDiscontinuos(con, obtenerModificados(datos), identContrato, auditoria);
		cambiarEstadoModificados(datos);
		return datos;
	}
	
	
    /**
     * Realiza el tratamiento de las prórrogas recibidas para la inserción de prórrogas, su modificación
     * y su borrado. Se accede a las demás clases del paquete
     * para realizar lo strabajado. Se actializa también la lista recibida, dejando en los registros que lo necesiten un
     * estado con valor '0' (o nulo).
     * @param con Conexión para el tratamiento
     * @param identContrato Idenficador del contrato al que pertenecen las prórrogas
	 * @param datos Lista de prórrogas a tratar
	 * @param auditoria Datos de auditoría
	 * @return Lista modificada tras el tratamiento de los datos
	 * @throws DatosException Si hay algún error.
     */
	public List tratarProrrogasContrato(Connection con, String identContrato, List datos, Map auditoria) throws DatosException {
        ContratoBorrados.getInstancia().borrarProrrogasContrato(con, obtenerBorrados(datos), identContrato, auditoria);
		borrarBorrados(datos);
        ContratoAltas.getInstancia().altaProrrogasContrato(con, obtenerInsertados(datos), identContrato, auditoria);
		cambiarEstadoInsertados(datos);
        ContratoModificacion.getInstancia().modificaProrrogasContrato(con, obtenerModificados(datos), identContrato, auditoria);
		cambiarEstadoModificados(datos);
		//Errores de prórroga
		for (int i = 0; datos != null && i < datos.size(); i++) {
			Map info = (Map)datos.get(i);
			if (info.containsKey("AGR_CONTR_ERRO_PROR") && info.get("AGR_CONTR_ERRO_PROR") != null && info.get("AGR_CONTR_ERRO_PROR") instanceof List && !(((List)info.get("AGR_CONTR_ERRO_PROR")).isEmpty())) {
				info.put("AGR_CONTR_ERRO_PROR", tratarErroresProrroga(con, (String)info.get("CAM_CTO_CPR_COD"), (List)info.get("AGR_CONTR_ERRO_PROR"), auditoria));
			}	
		}
		return datos;
	}
	
	
    /**
     * Realiza el tratamiento de los errores de prórroga recibidos para la inserción de errores de prórroga
     * y su borrado. Se accede a las demás clases del paquete para realizar lo trabajado. 
     * Se actializa también la lista recibida, dejando en los registros que lo necesiten un
     * estado con valor '0' (o nulo).
     * @param con Conexión para el tratamiento
     * @param identProrroga Idenficador de la prórroga a la que pertenecen los errores
	 * @param datos Lista de errores a tratar
	 * @param auditoria Datos de auditoría
	 * @return Lista modificada tras el tratamiento de los datos
	 * @throws DatosException Si hay algún error.
     */
	public List tratarErroresProrroga(Connection con, String identProrroga, List datos, Map auditoria) throws DatosException {
        ContratoBorrados.getInstancia().borrarErroresProrroga(con, obtenerBorrados(datos), identProrroga, auditoria);
		borrarBorrados(datos);
        ContratoAltas.getInstancia().altaErroresProrroga(con, obtenerInsertados(datos), identProrroga, auditoria);
		cambiarEstadoInsertados(datos);
		return datos;
	}
	
    /**
     * Realiza el tratamiento de los Datos RDL recibidos para la inserción de Datos RDL, su modificación
     * y su borrado. Se accede a las demás clases del paquete
     * para realizar lo trabajado. Se actializa también la lista recibida, dejando en los registros que lo necesiten un
     * estado con valor '0' (o nulo).
     * @param con Conexión para el tratamiento
     * @param identContrato Idenficador del contrato al que pertenecen los datos RDL
	 * @param datos Lista de datos RDL a tratar
	 * @param auditoria Datos de auditoría
	 * @return Lista modificada tras el tratamiento de los datos
	 * @throws DatosException Si hay algún error.
     */
	public List tratarDatosRDL(Connection con, String identContrato, List datos, Map auditoria) throws DatosException {
        ContratoBorrados.getInstancia().borrarDatosRDL(con, obtenerBorrados(datos), identContrato, auditoria);
		borrarBorrados(datos);
        ContratoAltas.getInstancia().altaDatosRDL(con, obtenerInsertados(datos), identContrato, auditoria);
		cambiarEstadoInsertados(datos);
        ContratoModificacion.getInstancia().modificaDatosRDL(con, obtenerModificados(datos), identContrato, auditoria);
		cambiarEstadoModificados(datos);
		return datos;
	}
	
	
    /**
     * Realiza el tratamiento de las transformaciones en indefinidos recibidas para la inserción de esta información, su modificación
     * y su borrado. Se accede a las demás clases del paquete
     * para realizar lo trabajado. Se actializa también la lista recibida, dejando en los registros que lo necesiten un
     * estado con valor '0' (o nulo).
     * @param con Conexión para el tratamiento
     * @param identContrato Idenficador del contrato al que pertenecen las transformaciones
	 * @param datos Lista de transformaciones a tratar
	 * @param auditoria Datos de auditoría
	 * @return Lista modificada tras el tratamiento de los datos
	 * @throws DatosException Si hay algún error.
     */
	public List tratarTransformacionesIndefinido(Connection con, String identContrato, List datos, Map auditoria) throws DatosException {
        ContratoBorrados.getInstancia().borrarTransformacionesIndefinido(con, obtenerBorrados(datos), identContrato, auditoria);
		borrarBorrados(datos);
        ContratoAltas.getInstancia().altaTransformacionesIndefinido(con, obtenerInsertados(datos), identContrato, auditoria);
		cambiarEstadoInsertados(datos);
        ContratoModificacion.getInstancia().modificaTransformacionesIndefinido(con, obtenerModificados(datos), identContrato, auditoria);
		cambiarEstadoModificados(datos);
		return datos;
	}
	
	
	/**
	 * Método que deja el estado de los datos insertados (estado '1') con valor '3', que
	 * corresponde a señalar que se ha insertado un registro en la tabla hija.
	 * Después se eliminan los registros borrados.
	 * @param datos Registros de una tabla hija.
	 * @return Datos tratados, al final no tienen registros insertados.
	 * @throws DatosException Si hay algún error.
	 */
	public List pasarInsertados(List datos) throws DatosException {
		for (int i = 0; datos != null && i < datos.size(); i++) {
			Map info = (Map)datos.get(i);
			if (info.containsKey("CAM_ESTADO") && info.get("CAM_ESTADO") != null && "1".equalsIgnoreCase((String)info.get("CAM_ESTADO")))
				info.put("CAM_ESTADO", "3");
		}
		borrarBorrados(datos);
		return datos;
	}
	
	/**
	 * Método que deja el estado de los datos con valor '2', que
	 * corresponde a señalar que se ha borrado un registro de la tabla hija.
	 * @param datos Registros borrados en una tabla hija.
	 * @return Datos tratados.
	 * @throws DatosException Si hay algún error.
	 */
	public List pasarBorrados(List datos) throws DatosException {
		UtilesInfo.cambiarEstadoFilasHijas(datos, "2");
		return datos;
	}
}
