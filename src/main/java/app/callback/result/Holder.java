/*
 * Empty generic interface parameterized by T that declares no methods.
 */
package app.callback.result;

public interface Holder<T> {
}
