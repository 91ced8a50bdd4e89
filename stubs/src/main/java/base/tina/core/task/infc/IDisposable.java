/* Stand-in for the tina task framework (no served package). */
package base.tina.core.task.infc;

public interface IDisposable {
	void dispose();

	boolean isDisposable();
}
