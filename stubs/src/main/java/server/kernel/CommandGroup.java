/* Replacement messaging server for part one: a set of commands in its own file. Each part adds its commands
 * as a CommandGroup and names the class in META-INF/services/server.kernel.CommandGroup. */
package server.kernel;

public interface CommandGroup {
	void register(KernelServer server);
}
