/*
 * Empty class with no fields or methods; nothing in it runs.
 */
package es.valrarex.posplus.vista.dialogs;

class EmptyPlaceholder {
}
