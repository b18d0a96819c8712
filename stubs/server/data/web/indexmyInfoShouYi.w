<!DOCTYPE html>
<!-- Stands in for the app's backend web page "我的收益" (served by the stub server under /web/). -->
<html><head><meta charset="utf-8"><title>我的收益</title></head><body>
<h3>我的收益</h3>
<p id="info"></p>

<button onclick="js({tag:'closeWeb'})">关闭</button>
<script>
var q = new URLSearchParams(location.search);
function js(o) { return window.getJsValue ? getJsValue.JsCallAndroid(JSON.stringify(o)) : ''; }
function pay(m) { js({tag:'filmPay', payMethod:m, userId:q.get('userId'), movieId:q.get('movieId'), movieName:q.get('movieName'), cityId:q.get('cityId'), price:'35'}); }
document.getElementById('info').textContent = '影号：' + q.get('userId') + (q.get('movieName') ? '  ' + q.get('movieName') : '');
</script>
</body></html>
