/*
 * Checked exception declared by LogFile's open and write; it carries no data of its own.
 */
package com.evrifen;

public class LogFileException extends Exception {
}
