// Page helpers called from the reader's page HTML.

// Stores the media overlay colours as CSS variables on the root element.
function setMediaOverlayStyleColors(color, colorHighlighted) {
    var style = document.documentElement.style;
    style.setProperty('--media-overlay-color', color);
    style.setProperty('--media-overlay-color-highlighted', colorHighlighted);
}
