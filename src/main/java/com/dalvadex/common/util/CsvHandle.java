/*
 * Callback that writes the data records to a CSVPrinter once CsvWriter has printed the header.
 */
package com.dalvadex.common.util;

import org.apache.commons.csv.CSVPrinter;

public interface CsvHandle<T> {
    void handle(CSVPrinter csvFilePrinter);
}
