package net.zenremex.contrato;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.FinderException;

import local.seguridad.InterfaceSesionUsuario;

import net.zenremex.clases.DatosException;
import net.zenremex.contrato.local.ContratoAltas;
import net.zenremex.contrato.local.ContratoBorrados;
import net.zenremex.contrato.local.ContratoConsultas;
import net.zenremex.contrato.local.ContratoModificacion;
import net.zenremex.contrato.local.TablaHijaContrato;
import net.zenremex.contrato.util.CtesContrato;
import net.zenremex.contrato.util.UtilidadesDatos;
import net.obj.InfoContrato;

import org.apache.log4j.Logger;

/**
 * Holds one contract as a column map (keyed by names such as CAM_CTO_COD) plus seven child-table
 * lists. Child lists and extra registry data are loaded lazily and cached until the next readData.
 */
public class ContratoEntidad implements CtesContrato {
	
	private Logger myLog= Logger.getLogger(this.getClass());
	
	private InterfaceSesionUsuario isu;
	
	private Map datosContrato;
	
	private List listaErroresContrato;
	private List listaTrabajadoresGrupo;
	private List listaHorasComplementarias;
	private List listaLlamamientosFijosDiscontinuos;
	private List listaProrrogas;
	private List listaDatosRDL;
	private List listaTransformaciones;
	
	// Para controlar si ya se han cargado las tablas hijas 
	// al ejecutar getContratoCompleto
	private boolean tablasHijasCargadas=false;
	
	// boolean per controlar que només es consulten les dades addicionals
	// del registre una vegada
	private  boolean bDatosConsultados = false;
	
	
	
	/**
	 * Constructor. Recibe el paramétro de sesión del usuario y lo enlaza con su 
	 * atributo.
	 * @param isuParam: interficie con los datos de seguridad
	 */
	public ContratoEntidad(InterfaceSesionUsuario isuParam){
		isu=isuParam;
	}
	
	/**
	 * Método que rellena el parámetro isu (InterfaceSesionUsuario) con un nuevo valor.
	 * @param isuParam: interficie con los datos de sesión del usuario
	 */
	public void setInterfaceSesionUsuario(InterfaceSesionUsuario isuParam){
		// Later connections and audit data are taken from this session.
		isu=isuParam;
	}
	
	
	/**
	 * Constructor, recibe la clave del contrato por los 4 parámetros de claves!!!!
	 * @param isu
	 * @param ind
	 * @param prv_mec
	 * @param ano_sec
	 * @param num_sec
	 * @throws DatosException
	 * @throws FinderException
	 */
	
	public ContratoEntidad(InterfaceSesionUsuario isu
			,String ind
			,String prv_mec
			,String ano_sec
			,String num_sec 
		)
	throws DatosException, FinderException{
		this.isu=isu;
		construyeContratoPorId(ind, prv_mec, ano_sec, num_sec);
	}
	
	
	/**
	 * Constructor de la entidad por medio de la clave de Contrato.
	 * @param isu Atributo de seguridad para controlar los datos.
	 * @param claveContrato String con la clave primaria del Contrato.
	 * @throws DatosException, FinderException
	 */
	public ContratoEntidad(InterfaceSesionUsuario isu
			, String claveContrato) throws DatosException, FinderException{
				// Each constructor and operation takes its own connection from the session and
				// closes it in finally. A failure while closing is only logged at debug level and
				// never rethrown.
				Connection con=null;
				this.isu=isu;
				try{
					con=UtilidadesDatos.getInstancia().getConnectionJTA(this.isu);
					readData(con, claveContrato);
				}finally{
					try{
						UtilidadesDatos.getInstancia().closeConnection(con);
					}catch(DatosException de){
						Logger l = Logger.getLogger(this.getClass().getName());
						if (l.isDebugEnabled()){
							l.debug(ContratoEntidad.class.getName()+"| "+de.getMessage());
						}
					}
				}
			}
	
	
	
	/**
	 * Método que crea un nuevo registro en la BBDD de Contratos.
	 * @param datos InfoContrato con los datos que va a tener el nuevo 
	 * registro de Contrato en la BBDD.
	 * @throws DatosException
	 */	

	public void create(InfoContrato datos) throws DatosException{
		Connection con=null;		
		try{
			//Instanciamos el mapa que contendra la Entidad
			datosContrato=new HashMap();
			
			//Rellenamos con los datos pasados
			rellenaEJB(datos);
					
			//Obtenemos la clase de altas de contratos
			ContratoAltas alta= ContratoAltas.getInstancia();
			//Obtenemos la conexión
			con=UtilidadesDatos.getInstancia().getConnectionJTA(isu);
			// SE RELLENAN LOS DATOS DE AUDITORIA
			Map auditoria=UtilidadesDatos.getInstancia().rellenarAuditoria(isu);
			
			// The parent row goes in first because every child table needs the code it returns.
			// That code is stored under CAM_CTO_COD, which is the only thing generaContratoPK
			// reads back.
			String identCon=alta.altaContratoPrincipal(con
					,datos, auditoria);
			
			datosContrato.put("CAM_CTO_COD", identCon);
						
			// TRATAMIENTOS DE LAS TABLAS HIJAS, SE DEJAN PREPARADOS PARA LA INSERCION
			// LAS LISTAS DE OBJETOS
			 tratarTablasHijas(con, identCon, auditoria, ACCION_ALTA);
			// RECUPERAMOS LA CLAVE PRIMARIA DEL REGISTRO DEL CONTRATO RECIEN CREADO 
			String key=generaContratoPK(datosContrato);
			// AHORA LEEMOS EL REGISTRO DE LA BBDD PARA REPONER TODOS
			// LOS DATOS DEL REGISTRO, INCLUYENDO FECHAS Y ATRIBUTOS GENERADOS
			readData(con, key);
		}catch(FinderException fe){
			// Callers only ever see DatosException("ERROR GENERAL DATOS") here, including when the
			// re-read after insert finds no row.
			throw new DatosException("ERROR GENERAL DATOS");
		}finally{
			try{
				UtilidadesDatos.getInstancia().closeConnection(con);
			}catch(DatosException de){
				Logger l = Logger.getLogger(this.getClass().getName());
				if (l.isDebugEnabled()){
					l.debug(ContratoEntidad.class.getName()+"| "+de.getMessage());
				}
			}
		}
	}
		
	public void modificaContratoCompleto(InterfaceSesionUsuario isu
	 ,InfoContrato datos
	 ) throws DatosException{
			Connection con=null;		
			try{
				//Instanciamos el mapa que contendra la Entidad
				datosContrato=new HashMap();
				
				//Rellenamos con los datos pasados
				rellenaEJB(datos);
						
				// OBTENEMOS LA CLASE DE MODIFICACIONES DE CONTRATOS
				ContratoModificacion modi= ContratoModificacion.getInstancia();
				//Obtenemos la conexión
				con=UtilidadesDatos.getInstancia().getConnectionJTA(isu);
				// SE RELLENAN LOS DATOS DE AUDITORIA
				Map auditoria=UtilidadesDatos.getInstancia().rellenarAuditoria(isu);
				
				// Here the code comes from the caller's data, not from an insert. The same value
				// is read again from datosContrato, because rellenaEJB copied datos into it.
				String identCon=(String) datos.get("CAM_CTO_COD");
				
				// Children are processed before the parent update, in whatever state each element
				// already carries. No blanket insert or delete mark is applied.
				tratarTablasHijas(con, identCon, auditoria, ACCION_MODIFICACION);
				 
				//Modificamos el registro
				modi.modificaContrato(con, datos, auditoria);
				// RECUPERAMOS LA CLAVE PRIMARIA DEL REGISTRO DEL CONTRATO MODIFICADO 
				String key=generaContratoPK(datosContrato);
				// AHORA LEEMOS EL REGISTRO DE LA BBDD PARA REPONER TODOS
				// LOS DATOS DEL REGISTRO, INCLUYENDO FECHAS Y ATRIBUTOS GENERADOS
				readData(con, key);
			}catch(FinderException fe){
				throw new DatosException("ERROR GENERAL DATOS");
			}finally{
				try{
					UtilidadesDatos.getInstancia().closeConnection(con);
				}catch(DatosException de){
					Logger l = Logger.getLogger(this.getClass().getName());
					if (l.isDebugEnabled()){
						l.debug(ContratoEntidad.class.getName()+"| "+de.getMessage());
					}
				}
			}
		}
	
	public void borraContratoCompleto(InterfaceSesionUsuario isu
			 ,InfoContrato datos
			 ) throws DatosException{
					Connection con=null;		
					try{
						//Instanciamos el mapa que contendra la Entidad
						datosContrato=new HashMap();
						
						//Rellenamos con los datos pasados
						rellenaEJB(datos);
								
						// OBTENEMOS LA CLASE DE BORRADOS DE CONTRATOS
						ContratoBorrados borra= ContratoBorrados.getInstancia();
						//Obtenemos la conexión
						con=UtilidadesDatos.getInstancia().getConnectionJTA(isu);
						// SE RELLENAN LOS DATOS DE AUDITORIA
						Map auditoria=UtilidadesDatos.getInstancia().rellenarAuditoria(isu);
						// There is no re-read after deletion. The entity keeps the caller's data
						// and the lists returned by the child processing.
						String identCon=(String) datos.get("CAM_CTO_COD");
						// Children are deleted before the parent row.
						tratarTablasHijas(con, identCon, auditoria, ACCION_BORRADO);
						//Borramos el registro
						borra.borrarContrato(con, datos, auditoria);
					}
					finally{
						try{
							UtilidadesDatos.getInstancia().closeConnection(con);
						}catch(DatosException de){
							Logger l = Logger.getLogger(this.getClass().getName());
							if (l.isDebugEnabled()){
								l.debug(ContratoEntidad.class.getName()+"| "+de.getMessage());
							}
						}
					}
				}		
							
			
			

	
	/**
	 * Método que devuelve un InfoContrato, con los datos de la entidad.
	 * @return InfoContrato
	 * @throws DatosException
	 */
	public InfoContrato getContratoCompleto() 
	throws DatosException {
		// Extra registry data is completed before children are loaded. Both steps run at most once
		// per readData, because each is guarded by its own flag.
		InfoContrato contrato=new InfoContrato();
		contrato.putAll(datosContrato);
		
		// Fills the returned InfoContrato and also copies the result into datosContrato, so later
		// calls include it without a new query.
		completarDatosAdicionales(contrato);
		
		cargaTablasHijas((String)datosContrato.get("CAM_CTO_COD"));
		contrato.setErroresContrato(listaErroresContrato);
		
		contrato.setGrupoTrabajadores(listaTrabajadoresGrupo);
		contrato.setHorasComplementarias(listaHorasComplementarias);
		contrato.setLlamamientos(listaLlamamientosFijosDiscontinuos);
		contrato.setProrrogas(listaProrrogas);
		contrato.setDatosRDL(listaDatosRDL);
		contrato.setTransformacionIndefinido(listaTransformaciones);
		
		
		
		return contrato;
	}
	
	/**
	 * The primary key is just the CAM_CTO_COD value in the given map.
	 */
	private String generaContratoPK(Map datos){
		return ((String)datos.get("CAM_CTO_COD"));
	}
	
	private void readData(Connection con, String identContrato) 
	throws DatosException, FinderException{
		// readData is also reached from create and the modify method after they have rebuilt the
		// map, so it must tolerate an existing map.
		if (datosContrato ==null){
			datosContrato = new HashMap();
		}
		// Se borra el contenido para que si no devuelve resultados en la búsqueda no queden
		// al entidad relleno con los datos anteriores
		datosContrato.clear();
		// Put before the query, so after a FinderException the map holds only this key.
		datosContrato.put("CAM_CTO_COD",identContrato);
		Map resultado = ContratoConsultas.getInstancia().getContrato(con, identContrato);
		// A null or empty result both count as "not found" and end in
		// FinderException("CONT_NO_EXISTE").
		if (resultado==null || resultado.isEmpty()){
			throw new FinderException("CONT_NO_EXISTE");
		}
		datosContrato.putAll(resultado);
		
		//AHORA INICIALIZO LAS LISTAS PARA QUE SE CARGUEN OTRA VEZ 
		//SI SE REQUIERE
		inicializaListas();
		
		return;
	}
	
	
		/**
		 * The lists are taken by reference from datos. putAll merges into the existing map, which
		 * is why the callers create a new map first.
		 */
		private void rellenaEJB(InfoContrato datos) {
			if (datosContrato ==null){
				datosContrato = new HashMap();
			}
			
				if(myLog.isDebugEnabled()){
					myLog.debug("EL MAPA DATOS ES = "+datos);
			}

			
			// SE RELLENAN LAS VARIABLES DE LOS OBJETOS HIJOS DEL CONTRATO, PERO TODAVIA NO SE REALIZAN INSERCIONES
			
			listaErroresContrato=datos.getErroresContrato();
			listaTrabajadoresGrupo=datos.getGrupoTrabajadores();
			listaHorasComplementarias =datos.getHorasComplementarias();
			listaLlamamientosFijosDiscontinuos=datos.getLlamamientos();
			listaProrrogas=datos.getProrrogas();
			listaDatosRDL= datos.getDatosRDL();
			listaTransformaciones=datos.getTransformacionIndefinido();
			
			// AHORA VOLCAMOS LOS DATOS SOBRE EL ATRIBUTO DATOSCONTRATO
			datosContrato.putAll(datos);
			
			
			
			
		}
	
	
	/**
	 * Resolves the four-part identifier to the stored contract code, then loads the record on the
	 * same connection.
	 */
	private void construyeContratoPorId(String ind, String prv_mec, String ano_sec, String num_sec) 
	throws DatosException, FinderException{
		//Obtenemos la Clave Primaria del Contrato 
		Connection con = null;
		try{
			con=UtilidadesDatos.getInstancia().getConnectionJTA(isu);
			// BUSCAMOS LA CLAVE DEL CONTRATO POR EL NUMERO DE SECUENCIA
			String codigoContrato = ContratoConsultas.getInstancia().ConsultaContrato_PK(con, ind, prv_mec, ano_sec, num_sec);
			// The string "-1" returned by ConsultaContrato_PK means no contract matches the four
			// key parts.
			if (codigoContrato.equals("-1")){
				throw new FinderException("CONT_NO_EXISTE");
			}
			// SI EXISTE REGISTRO LEEMOS TODOS LOS DATOS
			readData(con, codigoContrato);
		}finally{
			try{
				UtilidadesDatos.getInstancia().closeConnection(con);
			}catch(DatosException de){
				Logger l = Logger.getLogger(this.getClass().getName());
				if (l.isDebugEnabled()){
					l.debug(ContratoEntidad.class.getName()+"| "+de.getMessage());
				}
			}
		}
	}
	
	// SE RECUPERAN LOS DATOS DE LAS TABLAS HIJAS DEL CONTRATO
	
	private void cargaTablasHijas(String identContrato) throws DatosException{
		// PRIMERO COMPROBAMOS QUE NO SE HAYAN CARGADO YA ESTAS LISTAS PARA NO HACER MAS SELECTS 
		// ALAS TABLAS HIJAS DE LA DE CONTRATOS
		if (tablasHijasCargadas == false){
			Connection con=null;			
			try{
				ContratoConsultas consulta =ContratoConsultas.getInstancia();
				con=UtilidadesDatos.getInstancia().getConnectionJTA(isu);
				
				listaTransformaciones=consulta.getTransformacionesContrato(con, identContrato);
				listaErroresContrato=consulta.getErroresContrato(con, identContrato);
				listaLlamamientosFijosDiscontinuos=consulta.getLlamamientosFijosDiscontinuos
				(con, identContrato);
				listaHorasComplementarias=consulta.getHorasComplementariasContrato
				(con, identContrato);
				listaTrabajadoresGrupo=consulta.getGrupoTrabajadoresContrato
				(con, identContrato);
				listaProrrogas=consulta.getProrrogasContrato(con, identContrato);
				listaDatosRDL=consulta.getDatosRDL(con, identContrato);
				// NOS ASEGURAMOS DE QUE NO VUELVEN A SE CARGADAS
				tablasHijasCargadas=true;
			}catch(DatosException de){
				throw de;
			}
			finally{
				try{
					UtilidadesDatos.getInstancia().closeConnection(con);
				}catch(DatosException de){
					Logger l = Logger.getLogger(this.getClass().getName());
					if (l.isDebugEnabled()){
						l.debug(ContratoEntidad.class.getName()+"| "+de.getMessage());
					}
				}
			}
		}
	}
	
	// SE COMPLETAN LOS DATOS ADICIONALES DEL REGISTRO, SOLO LA PRIMERA VEZ
	
	private void completarDatosAdicionales(InfoContrato info) throws DatosException{
		Connection con=null;
				 
			// Guarded so the query runs once per loaded contract. The flag is cleared again by
			// inicializaListas.
			if(!bDatosConsultados ){	
				try{
				
					ContratoConsultas consulta =ContratoConsultas.getInstancia();
					con=UtilidadesDatos.getInstancia().getConnectionJTA(isu);
					consulta.completarDatosRegistro(con,info);		
					// SE GUARDAN EN LA ENTIDAD PARA LAS SIGUIENTES LLAMADAS
					datosContrato.putAll(info);
					
					// PARA QUE SOLO EJECUTE ESTA CONSULTA UNA VEZ				
					bDatosConsultados = true;
				}catch(DatosException de){
					throw de;
				}
				finally{
					try{
						UtilidadesDatos.getInstancia().closeConnection(con);
					}catch(DatosException de){
						Logger l = Logger.getLogger(this.getClass().getName());
						if (l.isDebugEnabled()){
							l.debug(ContratoEntidad.class.getName()+"| "+de.getMessage());
						}
					}
				}
			}
			
		}
	
	
	
	
	
	
	/**
	 * Nulls all seven child lists and clears both load flags.
	 */
	private void inicializaListas(){
		listaErroresContrato=null;
		listaTrabajadoresGrupo=null;
		listaHorasComplementarias =null;
		listaLlamamientosFijosDiscontinuos=null;
		listaProrrogas=null;
		listaDatosRDL=null;
		listaTransformaciones=null;
		tablasHijasCargadas=false;
		bDatosConsultados=false;
	}
	
	
	/**
	 * ACCION_ALTA marks every element as inserted and ACCION_BORRADO marks every element as
	 * deleted. Any other value, including the modification action, leaves each element's own mark.
	 * The action is matched case-insensitively.
	 */
	private void tratarTablasHijas(Connection con, String identContrato, Map auditoria, String accion) throws DatosException{
		
		
		TablaHijaContrato hijas = TablaHijaContrato.getInstancia(); 
		if(ACCION_ALTA.equalsIgnoreCase(accion)){
			// LOS MARCAMOS COMO INSERCION PARA LUEGO PROCESAR
			hijas.pasarInsertados(listaErroresContrato);
			hijas.pasarInsertados(listaTrabajadoresGrupo);
			hijas.pasarInsertados(listaHorasComplementarias);
			hijas.pasarInsertados(listaLlamamientosFijosDiscontinuos);
			hijas.pasarInsertados(listaProrrogas);
			hijas.pasarInsertados(listaDatosRDL);
			hijas.pasarInsertados(listaTransformaciones);
		}else if (ACCION_BORRADO.equalsIgnoreCase(accion)){
			hijas.pasarBorrados(listaErroresContrato);
			hijas.pasarBorrados(listaTrabajadoresGrupo);
			hijas.pasarBorrados(listaHorasComplementarias);
			hijas.pasarBorrados(listaLlamamientosFijosDiscontinuos);
			hijas.pasarBorrados(listaProrrogas);
			hijas.pasarBorrados(listaDatosRDL);
			hijas.pasarBorrados(listaTransformaciones);
		}
		// MODIFICACION POR DEFECTO
		
		
		
		listaErroresContrato=hijas.tratarErroresContrato(con, identContrato, listaErroresContrato, auditoria); 	
		listaTrabajadoresGrupo=hijas.tratarTrabajadoresGrupoContrato(con, identContrato, listaTrabajadoresGrupo, auditoria);
		listaHorasComplementarias=hijas.tratarHorasComplementarias(con, identContrato, listaHorasComplementarias, auditoria);
		listaLlamamientosFijosDiscontinuos=hijas.tratarLlamamientosFijosDiscontinuos
		(con, identContrato, listaLlamamientosFijosDiscontinuos, auditoria);
		listaProrrogas=hijas.tratarProrrogasContrato(con, identContrato, listaProrrogas, auditoria);
		
		listaDatosRDL=hijas.tratarDatosRDL(con, identContrato, listaDatosRDL, auditoria);
		
		listaTransformaciones=hijas.tratarTransformacionesIndefinido(con, identContrato, listaTransformaciones, auditoria);
	}	
}
