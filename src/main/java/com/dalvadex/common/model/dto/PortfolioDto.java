/*
 * Describes a user's portfolio as a serializable Lombok @Data bean with generated accessors,
 * equals, hashCode and toString.
 */
package com.dalvadex.common.model.dto;

import com.dalvadex.common.messages.PortfolioType;
import lombok.Data;

import java.io.Serializable;

@Data
public class PortfolioDto implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after recompiling, as long as
     * fields stay compatible.
     */
    private static final long serialVersionUID = -5118796969989005516L;

    private int id;
    private int userId;
    private String name;
    private boolean defaultly;
    private String defaultContract;
    private PortfolioType portfolioType;

    public PortfolioDto() {
    }

    /**
     * Stores portfolioId as id and leaves portfolioType null; callers needing it must call
     * setPortfolioType afterwards.
     */
    public PortfolioDto(int portfolioId, int userId, String name, boolean defaultly, String defaultContract) {
        this.id = portfolioId;
        this.userId = userId;
        this.name = name;
        this.defaultly = defaultly;
        this.defaultContract = defaultContract;
    }
}
