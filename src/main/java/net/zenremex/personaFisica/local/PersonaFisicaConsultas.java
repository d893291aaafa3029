package net.zenremex.personaFisica.local;

/**
 * Consultas de personas físicas (módulo PFS).
 */
public class PersonaFisicaConsultas {
}
