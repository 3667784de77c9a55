package app.version;

/**
 * Unchecked, so NullChecks.throwInternal can throw it without a throws clause.
 */
public class InternalException extends RuntimeException {
}
