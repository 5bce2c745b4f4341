/*
 * Subclasses FileProvider without adding anything, so all behaviour comes from FileProvider.
 */
package com.bratafen.studentscornerpharmacy;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {

}
