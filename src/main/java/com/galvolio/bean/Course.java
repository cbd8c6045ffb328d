package com.galvolio.bean;

import java.io.Serializable;

/**
 * Course a video belongs to; kept inside VideoHistory, so it must stay Serializable.
 */
public class Course implements Serializable {
}
