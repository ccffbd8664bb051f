package com.dalvadex.common.messages;

/**
 * Meta attribute enum for selecting a particular meta attribute value.
 */
@SuppressWarnings("all")
public enum MetaAttribute
{
    /**
     * The epoch or start of the period against which a time value is expressed. Default is typically 'UTC' which is
     * Unix time. The default may ge changed by defining the metadata for this attribute for the encoding in the
     * scheme xml.
     */
    EPOCH,

    /**
     * Time unit applied to the epoch. Can be second, millisecond, microsecond, or nanosecond. Default is typically
     * 'second' for UTC epoch. The default may ge changed by defining the metadata for this attribute for the encoding
     * in the scheme xml.
     */
    TIME_UNIT,

    /**
     * Primitive types should have a semantic type or meaning. This can be used for fields for which there are
     * multiple interpretations when the primitive representation is the same. Character encoding, currency symbols,
     * programming language are examples.
     */
    SEMANTIC_TYPE,

    /**
     * The field or message presence indication. This is used to indicate the default field presence for a given
     * scheme.The accepted values for the attribute are, required and optional. If not specified then the default is
     * opional. Another use is to indicate whether a field should be dropped from meta data for a given presence
     * definition. Valid values for that use are required and drop. For example, if constant fields should have no
     * wire representation they will be excluded if 'drop' is specified as presence for this meta attribute.
     */
    PRESENCE;
}
