// Page-side wrapper of the native bridge (window.NativeBridge). The app injects it when the page
// lacks window.__dogearSpeechEvent, the handler through which every native event arrives.
(function () {
  window.__dogearSpeechEvent = function (json) {
    if (window.onNativeEvent) window.onNativeEvent(JSON.parse(json));
  };
})();
