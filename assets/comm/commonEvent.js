/* 本地章节页面的通用事件：按隐藏链接的文字跳转 */
function goByLinkText(texts) {
	var links = document.getElementsByTagName('a');
	for (var i = 0; i < links.length; i++) {
		if (texts.indexOf(links[i].innerText) >= 0 && links[i].getAttribute('href')) {
			window.location.href = links[i].href;
			return;
		}
	}
}
function nextPage() { goByLinkText(['下一页', '下一章']); }
function prevPage() { goByLinkText(['上一页', '上一章']); }
function toDirectory() { goByLinkText(['目录']); }
function leftSlide() { nextPage(); }
function rightSlide() { prevPage(); }
function pageLongPress() { toDirectory(); }
