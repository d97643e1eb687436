package com.u17173.json.exception;

/* Thrown by EasyJson when JSON does not fit the model (wrong type, bad JSON, no usable constructor). */
public class ModelConvertException extends Exception {
}
