/*
 * Subclasses FileProvider unchanged, giving the app its own provider class.
 */
package es.valrarex.posplus.vista;

import androidx.core.content.FileProvider;

public class GenFileProvider extends FileProvider {
}
