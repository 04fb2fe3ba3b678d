/*
 * The server's answer to the integration check.
 */
package games.my.mrgs.internal.integration;

public final class CheckIntegrationResult {
}
