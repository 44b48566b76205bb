package obnotia.administration.renderers.dtd;

import javax.swing.text.html.parser.ContentModel;
import javax.swing.text.html.parser.Element;

/**
 * The position reached in a content model while the children of an element are parsed: the
 * model, how far into it the parse is (the count of a sequence or repetition, or the bit set of
 * the members an '&amp;' model has seen) and the state that follows once the model is done.
 */
final class ContentState {
  private final ContentModel model;
  private final long count;
  private final ContentState next;

  ContentState(ContentModel model) {
    this(model, null, 0);
  }

  private ContentState(Object content, ContentState next) {
    this(content, next, 0);
  }

  private ContentState(Object content, ContentState next, long count) {
    this.model = (ContentModel) content;
    this.next = next;
    this.count = count;
  }

  /** The model at the current position. */
  public ContentModel getModel() {
    ContentModel m = model;
    for (long i = 0; i < count; i++) {
      if (m.next == null) {
        return null;
      }
      m = m.next;
    }
    return m;
  }

  /** Whether the content may end here. */
  public boolean terminate() {
    switch (model.type) {
      case '+':
        if (count == 0 && !model.empty()) {
          return false;
        }
        return next == null || next.terminate();
      case '*':
      case '?':
        return next == null || next.terminate();
      case '|':
        for (ContentModel m = (ContentModel) model.content; m != null; m = m.next) {
          if (m.empty()) {
            return next == null || next.terminate();
          }
        }
        return false;
      case '&': {
        ContentModel m = (ContentModel) model.content;
        for (int i = 0; m != null; i++, m = m.next) {
          if ((count & (1L << i)) == 0 && !m.empty()) {
            return false;
          }
        }
        return next == null || next.terminate();
      }
      case ',': {
        ContentModel m = (ContentModel) model.content;
        for (long i = 0; i < count; i++) {
          m = m.next;
        }
        while (m != null && m.empty()) {
          m = m.next;
        }
        if (m != null) {
          return false;
        }
        return next == null || next.terminate();
      }
      default:
        return false;
    }
  }

  /** The element that must come next, or null when there is a choice. */
  public Element first() {
    switch (model.type) {
      case '*':
      case '?':
      case '|':
      case '&':
        return null;
      case ',': {
        ContentModel m = (ContentModel) model.content;
        for (long i = 0; i < count; i++) {
          m = m.next;
        }
        return m.first();
      }
      default:
        return model.first();
    }
  }

  /** The state after the element, or null when the element may not come here. */
  public ContentState advance(Element token) {
    switch (model.type) {
      case '+':
        if (model.first(token)) {
          return new ContentState(model.content, new ContentState(model, next, count + 1)).advance(token);
        }
        if (count != 0) {
          return next == null ? null : next.advance(token);
        }
        return null;
      case '*':
        if (model.first(token)) {
          return new ContentState(model.content, this).advance(token);
        }
        return next == null ? null : next.advance(token);
      case '?':
        if (model.first(token)) {
          return new ContentState(model.content, next).advance(token);
        }
        return next == null ? null : next.advance(token);
      case '|':
        for (ContentModel m = (ContentModel) model.content; m != null; m = m.next) {
          if (m.first(token)) {
            return new ContentState(m, next).advance(token);
          }
        }
        return null;
      case ',': {
        ContentModel m = (ContentModel) model.content;
        for (long i = 0; i < count; i++) {
          m = m.next;
        }
        if (m.first(token) || m.empty()) {
          if (m.next == null) {
            return new ContentState(m, next).advance(token);
          }
          return new ContentState(m, new ContentState(model, next, count + 1)).advance(token);
        }
        return null;
      }
      case '&': {
        ContentModel m = (ContentModel) model.content;
        boolean complete = true;
        for (int i = 0; m != null; i++, m = m.next) {
          if ((count & (1L << i)) == 0) {
            if (m.first(token)) {
              return new ContentState(m, new ContentState(model, next, count | (1L << i))).advance(token);
            }
            if (!m.empty()) {
              complete = false;
            }
          }
        }
        if (complete) {
          return next == null ? null : next.advance(token);
        }
        return null;
      }
      default:
        if (model.content == token) {
          if (next == null && token.content != null) {
            return new ContentState(token.content);
          }
          return next;
        }
        return null;
    }
  }
}
