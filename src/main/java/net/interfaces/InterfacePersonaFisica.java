package net.interfaces;

/**
 * Interfaz de la API de datos que implementan las clases de acceso.
 */
public interface InterfacePersonaFisica {
}
