/*
 * Writes a CSV file by printing one header record and then passing the open printer to a CsvHandle
 * callback for the rows. Both overloads use the default CSV format with "\n" as the record
 * separator. They close the printer and writer whether the callback returns or throws, and any
 * exception propagates to the caller.
 */
package com.dalvadex.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStreamWriter;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;

public class CsvWriter {
    private final static String NEW_LINE_SEPARATOR = "\n";


    public static  <T> void write(String fileName, Object[] fileHeader, CsvHandle<T> handle) throws Exception {

        //Create the CSVFormat object with "\n" as a record delimiter
        CSVFormat csvFileFormat = CSVFormat.DEFAULT.withRecordSeparator(NEW_LINE_SEPARATOR);

        //initialize FileWriter object
        try (FileWriter fileWriter = new FileWriter(fileName)) {
            //initialize CSVPrinter object
            try (CSVPrinter csvFilePrinter = new CSVPrinter(fileWriter, csvFileFormat)) {
                //Create CSV file header
                csvFilePrinter.printRecord(fileHeader);
                // FileWriter uses the platform default charset and creates or truncates the named
                // file before the header is printed.
                handle.handle(csvFilePrinter);
            }
        }
    }

    /**
     * encoding is a charset name; an unknown name makes the OutputStreamWriter constructor throw
     * after the file has already been created or truncated, and the opened stream is still closed.
     */
    public static  <T> void write(File fileName, Object[] fileHeader, CsvHandle<T> handle, String encoding) throws Exception {
        CSVFormat csvFileFormat = CSVFormat.DEFAULT.withRecordSeparator(NEW_LINE_SEPARATOR);
        try (FileOutputStream outputStream = new FileOutputStream(fileName);
             OutputStreamWriter writer = new OutputStreamWriter(outputStream, encoding);
             CSVPrinter csvFilePrinter = new CSVPrinter(writer, csvFileFormat)) {
            csvFilePrinter.printRecord(fileHeader);
            handle.handle(csvFilePrinter);
        }
    }
}
