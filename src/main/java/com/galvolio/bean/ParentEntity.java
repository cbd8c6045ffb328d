package com.galvolio.bean;

import java.io.Serializable;

/**
 * Group entry of the report details list.
 */
public class ParentEntity implements Serializable {
}
