/*
 * Empty serializable strategy template; Lombok generates methods but there is no state.
 */
package com.dalvadex.common.model.strategy;

import java.io.Serializable;

import lombok.Data;

@Data
public class TemplateElectronicEye implements Serializable{
    
}
