package com.dalvadex.stubs;

import com.dalvadex.common.model.dto.ProductDataDto;
import com.dalvadex.common.service.product.ProductDataHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.core.io.ClassPathResource;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.StreamUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for the data center ("/instrument", products from data/products.csv), the exchanges'
 * daily settlement downloads ("/exchange/...", from data/&lt;exchange&gt;/&lt;future|option&gt;-&lt;yyyyMMdd&gt;
 * files; 404 for a date without a file) and the stock quote service ("/list=&lt;code&gt;", from
 * data/quotes.txt, reached as an HTTP proxy).
 */
@RestController
public class DataStandIn {
    private static final MediaType TEXT = new MediaType("text", "plain", StandardCharsets.UTF_8);
    private static final Map<String, MediaType> TYPES = Map.of("cffex", new MediaType("application", "xml", StandardCharsets.UTF_8),
            "czce", TEXT, "dce", TEXT, "ine", MediaType.APPLICATION_JSON, "shfe", MediaType.APPLICATION_JSON);
    private static final Map<String, String> EXTENSIONS = Map.of("cffex", ".xml", "czce", ".txt", "dce", ".txt",
            "ine", ".json", "shfe", ".json");

    private final ObjectProvider<EngineStandIn> engine;
    private volatile List<ProductDataDto> products = List.of();
    private volatile long updateTime;

    public DataStandIn(ObjectProvider<EngineStandIn> engine) {
        this.engine = engine;
        load();
    }

    /** Reads the product file again, as the data center does for a new record date; true when it has products. */
    public boolean load() {
        try (InputStream in = new ClassPathResource("data/products.csv").getInputStream()) {
            products = ProductDataHelper.readFromCsvData(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        updateTime = System.currentTimeMillis();
        return !products.isEmpty();
    }

    public int recordDate() {
        return products.isEmpty() ? 0 : products.get(0).getRecordDate();
    }

    public ProductDataDto product(String productId) {
        return products.stream().filter(p -> p.getProductId().equals(productId)).findFirst().orElse(null);
    }

    @GetMapping(value = "/instrument/recordDate", produces = MediaType.TEXT_PLAIN_VALUE)
    public String queryRecordDate() {
        return String.valueOf(recordDate());
    }

    @GetMapping("/instrument/getProductData")
    public List<ProductDataDto> getProductData() {
        return products;
    }

    /** The products of the underlyings in the user's trade configuration, or all when it names none. */
    @GetMapping("/instrument/getProductDataByUser/{userId}/")
    public List<ProductDataDto> getProductDataByUser(@PathVariable int userId) {
        Set<String> underlyings = engine.getObject().tradeUnderlyings(userId);
        return underlyings.isEmpty() ? products : products.stream()
                .filter(p -> underlyings.contains(p.getUnderlying()) || underlyings.contains(p.getProductId()))
                .collect(Collectors.toList());
    }

    @GetMapping("/instrument/recordDateUpdateTime")
    public Long recordDateUpdateTime() {
        return updateTime;
    }

    /** CFFEX, CZCE, INE and SHFE settlement files; CZCE's address also carries the year. */
    @GetMapping({"/exchange/{exchange}/{kind}/{date}", "/exchange/{exchange}/{kind}/{year}/{date}"})
    public ResponseEntity<String> settlement(@PathVariable String exchange, @PathVariable String kind, @PathVariable String date) {
        return file(exchange, kind, date);
    }

    /** DCE's form: dayQuotes.trade_type 0 for futures, 1 for options; month counts from 0. Lines end in CRLF. */
    @PostMapping("/exchange/dce")
    public ResponseEntity<String> dce(@RequestParam("dayQuotes.trade_type") int tradeType, @RequestParam int year,
                                      @RequestParam int month, @RequestParam int day) {
        ResponseEntity<String> file = file("dce", tradeType == 0 ? "future" : "option",
                String.format("%04d%02d%02d", year, month + 1, day));
        return file.hasBody() ? ResponseEntity.ok().contentType(TEXT).body(file.getBody().replaceAll("\r?\n", "\r\n")) : file;
    }

    private ResponseEntity<String> file(String exchange, String kind, String date) {
        ClassPathResource resource = new ClassPathResource("data/" + exchange + "/" + kind + "-" + date + EXTENSIONS.get(exchange));
        if (!EXTENSIONS.containsKey(exchange) || !date.matches("\\d{8}") || !resource.exists()) {
            return ResponseEntity.notFound().build();
        }
        try (InputStream in = resource.getInputStream()) {
            return ResponseEntity.ok().contentType(TYPES.get(exchange)).body(StreamUtils.copyToString(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The quote line of a code in data/quotes.txt ("code=fields"); an unknown code gets an empty one. */
    @GetMapping("/list={code}")
    public ResponseEntity<String> quote(@PathVariable String code) throws IOException {
        String fields = "";
        try (InputStream in = new ClassPathResource("data/quotes.txt").getInputStream()) {
            for (String line : StreamUtils.copyToString(in, StandardCharsets.UTF_8).split("\n")) {
                if (line.startsWith(code + "=")) {
                    fields = line.substring(code.length() + 1).trim();
                }
            }
        }
        return ResponseEntity.ok().contentType(TEXT).body("var hq_str_" + code + "=\"" + fields + "\";\n");
    }
}
