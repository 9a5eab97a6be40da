/*
 * Describes one dynamic form field by name, code, type, value, hint, error, tag, label, text and
 * icon name, and links it to the on-screen View built for it. It implements Serializable so it can
 * be passed or saved as a whole. Every property is a plain String with a setter and getter.
 */
package com.dalbenia.nalandamodern.model;

import android.view.View;

import java.io.Serializable;

public class FormFieldHolder implements Serializable {

  String name;
  String code;
  String type;
  String value;
  String hint;
  String error;
  String tag;
  String label;
  String text;
  String iconName;

  public View getView() {
    return view;
  }

  public void setView(View view) {
    this.view = view;
  }

  /**
   * The view is transient, so Java serialization skips it; after a holder is deserialized, getView
   * returns null until setView is called again.
   */
  transient View view;

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getCode() {
    return code;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getType() {
    return type;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  public void setHint(String hint) {
    this.hint = hint;
  }

  public String getHint() {
    return hint;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public String getTag() {
    return tag;
  }

  public void setError(String error) {
    this.error = error;
  }

  public String getError() {
    return error;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public String getLabel() {
    return label;
  }

  public void setText(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }

  public void setIconName(String iconName) {
    this.iconName = iconName;
  }

  public String getIconName() {
    return iconName;
  }
}
