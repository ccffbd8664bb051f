/*
 * Tests the position CSV that ClearanceFileGenerateHelper writes under
 * root/yyyyMMdd/Clearance/Position.csv and reads back. It checks that a row which fails to parse
 * is skipped while later rows are still read. It also checks CsvWriter's header-then-rows output
 * and its quoting. Each position test loads its symbol into InstrumentManager before writing or
 * reading.
 */
package com.dalvadex.common.service.clearnce;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvadex.common.messages.AccountType;
import com.dalvadex.common.messages.MicCode;
import com.dalvadex.common.model.dto.PositionAccountDto;
import com.dalvadex.common.model.dto.ProductDataDto;
import com.dalvadex.common.service.product.InstrumentManager;
import com.dalvadex.common.util.CsvWriter;
import com.dalvadex.common.util.Utils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClearanceFileGenerateHelperTest {

    @Test
    void writesThePositionFileAndReadsItBack(@TempDir Path root) {
        ProductDataDto future = new ProductDataDto();
        future.setProductId("cu2407x");
        future.setUniqueProdId(9401);
        future.setSecurityType("FUT");
        future.setMicCode(MicCode.XSGE);
        InstrumentManager.initLocalCache(Collections.singletonList(future), null);
        // The trading day picks the dated directory, so the file lands under 20240603.
        Utils.setTradingDay(20240603);

        PositionAccountDto position = new PositionAccountDto("acc1", AccountType.CTP, "cu2407x");
        position.getLongPosition().set(7);
        // Only the long and short totals, 7 and 1, are checked after reading back.
        position.getLongPositionToday().set(2);
        position.setLongPositionYtd(5);
        position.getShortPosition().set(1);
        position.setShortPositionYtd(2);
        ClearanceFileGenerateHelper.getInstance().writePosition(root.toString(), Collections.singletonMap("k", position), false);

        assertTrue(Files.exists(root.resolve("20240603/Clearance/Position.csv")));
        List<PositionAccountDto> read = ClearanceFileGenerateHelper.getPosition(root.toString(), 20240603);
        assertEquals(1, read.size());
        assertEquals("acc1", read.get(0).getAccount());
        assertEquals(AccountType.CTP, read.get(0).getAccountType());
        assertEquals(7, read.get(0).getLongPosition().get());
        assertEquals(1, read.get(0).getShortPosition().get());
        // A date with no directory gives an empty list rather than an exception.
        assertTrue(ClearanceFileGenerateHelper.getPosition(root.toString(), 20240604).isEmpty());
    }

    @Test
    void aMalformedRowIsDroppedAndTheRowsAfterItAreRead(@TempDir Path root) throws Exception {
        ProductDataDto future = new ProductDataDto();
        future.setProductId("cu2407x");
        future.setSecurityType("FUT");
        future.setMicCode(MicCode.XSGE);
        // Unlike the first test, this future has no unique id set.
        InstrumentManager.initLocalCache(Collections.singletonList(future), null);
        Path file = Files.createDirectories(root.resolve("20240603/Clearance")).resolve("Position.csv");
        // A header and two CRLF-terminated rows; the first row's account type NOPE matches no
        // AccountType, so that row cannot be parsed.
        Files.write(file, ("Account,AccountType,Symbol,LongPosition,LongPositionToday,LongPositionYtd,ShortPosition,"
                + "ShortPositionToday,ShortPositionYtd\r\nacc1,NOPE,cu2407x,1,0,1,0,0,0\r\nacc2,CTP,cu2407x,3,0,3,0,0,0\r\n")
                .getBytes(StandardCharsets.UTF_8));

        List<PositionAccountDto> read = ClearanceFileGenerateHelper.getPosition(root.toString(), 20240603);
        // Only acc2 survives, so the bad row is dropped without losing the rows after it.
        assertEquals(1, read.size());
        assertEquals("acc2", read.get(0).getAccount());
        assertEquals(3, read.get(0).getLongPosition().get());
    }

    @Test
    void csvWriterWritesTheHeaderThenTheHandlersRows(@TempDir Path root) throws Exception {
        Path file = root.resolve("out.csv");
        CsvWriter.write(file.toString(), new Object[]{"a", "b"}, printer -> {
            // printRecord can throw a checked exception, so it is wrapped and the lambda throws
            // only unchecked ones.
            try {
                printer.printRecord(1, "x,y");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // Records end with a bare LF rather than CRLF, and the field holding a comma is wrapped in
        // double quotes.
        assertEquals("a,b\n1,\"x,y\"\n", new String(Files.readAllBytes(file)));
    }
}
