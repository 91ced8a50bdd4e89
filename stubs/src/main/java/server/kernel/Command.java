/* Replacement messaging server for part one: what answers one command name. */
package server.kernel;

public interface Command {
	/** @return the answer to send back on the session, or null for none */
	String handle(KernelServer server, Session session, Request request);
}
