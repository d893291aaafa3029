package net.zenremex.contrato.util;

import java.util.Map;

import net.obj.InfoContrato;
import net.util.datos.FactoriaMap;

/**
 * <p>Título: FactoriaInfoContrato</p>
 * <p>Descripción: Factoría para InfoContratos.</p>
 */

public class FactoriaInfoContrato implements FactoriaMap
{

  /**
   * Crea un infoMap
   * @return InfoMap
   */
  @Override
  public Map crearMap()
  {
    return new InfoContrato();
  }
}
