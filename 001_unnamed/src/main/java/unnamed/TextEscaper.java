/*
 * Declares two ways to escape text: from a String, or through an Appendable.
 */
package unnamed;

public interface TextEscaper {
  Appendable escape(Appendable out);

  String escape(String input);
}
