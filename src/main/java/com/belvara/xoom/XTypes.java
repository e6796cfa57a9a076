/*
 * Groups the library's option enums as nested types, so callers write forms such as
 * XTypes.HTTP.GET; the class itself holds no state and no behavior.
 */
package com.belvara.xoom;

public class XTypes {

  public enum Service {Asynchronous, Synchronous}
  public enum HTTP {GET, POST}
  public enum Notification {Once, RepeatDay}
  public enum Theme {CURRENT, TRADITIONAL, HOLO_DARK, HOLO_LIGHT, DARK, LIGHT}
  public enum PBTextStyle {Normal, Bold, Height, Width, Underline, Small}
  public enum DateTimeObjectType {Button, EditText, TextView, View}
  public enum DateTimeListenerType {Click, Touch}
  public enum LOGType {Info, Error, Failure}
  public enum FileType {PDF}
  public enum RowState {Create, Update, Delete, Available}
  public enum ErrorStyleType {NULL, ColorChange}
  public enum PrinterType {HP, SendFile, PrintingService}
  public enum SwipeDirection {RightToLeft, LeftToRight}
  public enum XMarkerType {V1}
  /**
   * Constants start with an underscore because a Java identifier cannot begin with a digit.
   */
  public enum ROTATION {_0, _90, _180, _270}
  public enum RefreshFrameType {ReleaseToRefresh}
  public enum ProgressStyle {STYLE_HORIZONTAL, STYLE_SPINNER}

}
