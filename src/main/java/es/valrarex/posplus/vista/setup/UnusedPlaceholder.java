/*
 * Declares an empty package-private class with no fields or methods.
 */
package es.valrarex.posplus.vista.setup;

class UnusedPlaceholder {
}
