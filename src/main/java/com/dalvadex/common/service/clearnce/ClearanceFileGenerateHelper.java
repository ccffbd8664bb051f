/*
 * Writes the day's position records to a CSV file and reads such a file back as position records.
 * Both methods use the path layout base/day/Clearance/Position.csv. writePosition takes the day
 * from SystemConfig.GLOBAL's trading day, while getPosition takes it as an argument, so a later
 * run can load an earlier day's file. writePosition builds all rows in memory, then writes the
 * header and the rows in one pass. getPosition maps each row's columns by the header names and
 * keeps only rows whose instrument is known, tradable and not CMB.
 */
package com.dalvadex.common.service.clearnce;

import com.dalvadex.common.constants.SystemConfig;
import com.dalvadex.common.messages.AccountType;
import com.dalvadex.common.model.dto.PositionAccountDto;
import com.dalvadex.common.model.dto.ProductDataDto;
import com.dalvadex.common.service.product.InstrumentManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * Holds no instance state; the one shared instance serves writePosition, while getPosition is
 * static and needs no instance.
 */
public class ClearanceFileGenerateHelper {
    private static final Logger LOGGER = LoggerFactory.getLogger(ClearanceFileGenerateHelper.class);
    private static final String CLEARANCE = "Clearance";
    /**
     * The column order must match the order in which writePosition appends the fields. getPosition
     * also splits this string to name its CSV columns, so renaming a column changes what
     * record.get finds.
     */
    private static final String POSITION_HEADER = "Account,AccountType,Symbol,LongPosition,LongPositionToday,LongPositionYtd"
            + ",ShortPosition,ShortPositionToday,ShortPositionYtd\r\n";
    private static final String POSITION = "Position";
    /**
     * These names must equal entries of POSITION_HEADER split on commas, or getPosition's
     * record.get lookups fail.
     */
    private static final String POSITION_HEADER_ACCOUNT = "Account";
    private static final String POSITION_HEADER_ACCOUNTTYPE = "AccountType";
    private static final String POSITION_HEADER_SYMBOL = "Symbol";
    private static final String POSITION_HEADER_LONGPOSITION = "LongPosition";
    private static final String POSITION_HEADER_LONGPOSITIONYTD = "LongPositionYtd";
    private static final String POSITION_HEADER_SHORTPOSITION = "ShortPosition";
    private static final String POSITION_HEADER_SHORTPOSITIONYTD = "ShortPositionYtd\r\n";

    private static final ClearanceFileGenerateHelper INSTANCE = new ClearanceFileGenerateHelper();

    public static ClearanceFileGenerateHelper getInstance() {
        return INSTANCE;
    }

    /**
     * When the file already exists and update is false, the method returns and leaves the file as
     * it is; otherwise the whole file is replaced. A null or empty map writes only the header.
     * Failures are logged and never thrown, so the caller cannot tell whether the write happened.
     */
    public void writePosition(String filePathInfo, Map<String, PositionAccountDto> positionAccountDtoMap, boolean update) {
        StringBuilder sb = new StringBuilder();

        if (!CollectionUtils.isEmpty(positionAccountDtoMap)) {
            // Rows follow the map's iteration order, one row per value; the map keys are not
            // written.
            for (PositionAccountDto positionAccountDto : positionAccountDtoMap.values()) {
                sb.append(positionAccountDto.getAccount());
                sb.append(",");
                sb.append(positionAccountDto.getAccountType());
                sb.append(",");
                sb.append(positionAccountDto.getProduct());
                sb.append(",");
                // The four position and today values are read through get(), while the two Ytd
                // values are appended as returned.
                sb.append(positionAccountDto.getLongPosition().get());
                sb.append(",");
                sb.append(positionAccountDto.getLongPositionToday().get());
                sb.append(",");
                sb.append(positionAccountDto.getLongPositionYtd());
                sb.append(",");
                sb.append(positionAccountDto.getShortPosition().get());
                sb.append(",");
                sb.append(positionAccountDto.getShortPositionToday().get());
                sb.append(",");
                sb.append(positionAccountDto.getShortPositionYtd());
                sb.append("\r\n");
            }
        }

        // UTF-8, the charset getPosition decodes the file with.
        byte[] data = sb.toString().getBytes(StandardCharsets.UTF_8);
        OutputStream out = null;
        try {
            // With a base path B and a trading day D, the file is B/D/Clearance/Position.csv.
            Path filePath = Paths.get(filePathInfo, String.valueOf(SystemConfig.GLOBAL.getTradingDay()), CLEARANCE, POSITION + ".csv");
            LOGGER.info("Create position file:{}", filePath);
            if (!Files.exists(filePath)) {
                try {
                    // A failure to create the directories is only logged; the createFile call
                    // below then throws, and the outer catch logs it.
                    Files.createDirectories(filePath.getParent());
                } catch (IOException e) {
                    LOGGER.error("", e);
                }
                Files.createFile(filePath);
            } else if (!update) {
                return;
            }
            // TRUNCATE_EXISTING clears any old content before the rewrite, and SYNC makes each
            // write reach storage before it returns.
            out = new BufferedOutputStream(Files.newOutputStream(filePath, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.SYNC));
            // The header goes first because getPosition discards the first record it reads.
            out.write(POSITION_HEADER.getBytes());
            out.write(data, 0, data.length);
            out.flush();
        } catch (Exception e) {
            LOGGER.error("", e);
        } finally {
            if (out != null) {
                IOUtils.closeQuietly(out);
            }
        }


    }

    /**
     * Returns an empty list if the file is missing or cannot be parsed. Rows for unknown,
     * non-tradable or CMB instruments are dropped, and so are malformed rows.
     */
    public static List<PositionAccountDto> getPosition(String filePathInfo, int recordDate) {
        List<PositionAccountDto> positions = new ArrayList<>();
        // The same layout as writePosition, but with the caller's date in place of the current
        // trading day.
        Path filePath = Paths.get(filePathInfo, String.valueOf(recordDate), CLEARANCE, POSITION + ".csv");
        if (!Files.exists(filePath)) {
            LOGGER.error("initPositionByCSV file not exists :{}", filePath.toUri().toString());
            return positions;
        }
        InputStream inputStream = null;
        InputStreamReader in = null;
        try {
            inputStream = new BufferedInputStream(Files.newInputStream(filePath));
            in = new InputStreamReader(inputStream, Charset.forName("UTF-8"));
            // The header names are supplied here rather than read from the file, so the file's own
            // header line arrives as an ordinary record.
            CSVParser parser = new CSVParser(in, CSVFormat.DEFAULT.withDelimiter(',').withHeader(POSITION_HEADER.split(",")));
            int i = 0;
            for (CSVRecord record : parser) {
                // skip the header line of the file
                if (i == 0) {
                    i++;
                    continue;
                }
                String productId = record.get(POSITION_HEADER_SYMBOL);
                ProductDataDto productDataDto = InstrumentManager.getInstrument(productId);
                // The symbol is resolved through InstrumentManager; unknown, non-tradable and CMB
                // instruments are dropped without logging.
                if (productDataDto == null || !productDataDto.isTrade() || productDataDto.isCMB()) {
                    continue;
                }
                PositionAccountDto positionDto = new PositionAccountDto();
                // The product is set from the instrument's own product id, not from the raw symbol
                // text.
                positionDto.setProduct(productDataDto.getProductId());
                positionDto.setAccount(record.get(POSITION_HEADER_ACCOUNT));
                // A row with an unknown account type, a bad number or a missing position column is
                // logged and dropped on its own; the rows after it are still read.
                try {
                    positionDto.setAccountType(AccountType.valueOf(record.get(POSITION_HEADER_ACCOUNTTYPE)));
                    // The day's closing long and short positions, today's trades included, seed the
                    // new positions. The other position columns are written to the file but never
                    // read back.
                    positionDto.getLongPosition().set(Integer.parseInt(record.get(POSITION_HEADER_LONGPOSITION)));
                    positionDto.getShortPosition().set(Integer.parseInt(record.get(POSITION_HEADER_SHORTPOSITION)));
                } catch (IllegalArgumentException e) {
                    LOGGER.error("initPositionByCSV bad row {} in {}", record.getRecordNumber(), filePath, e);
                    continue;
                }
                positions.add(positionDto);
            }
        } catch (Exception e) {
            // A failure outside the per-row handling ends the read; rows collected before it are
            // still returned.
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                IOUtils.closeQuietly(inputStream);
            }
            if (in != null) {
                IOUtils.closeQuietly(in);
            }
        }
        return positions;
    }

}
