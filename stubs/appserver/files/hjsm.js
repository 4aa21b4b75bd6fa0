/* 幻剑书盟页面的翻页脚本：按链接文字跳转 */
function hjsmGo(texts) {
	var links = document.getElementsByTagName('a');
	for (var i = 0; i < links.length; i++) {
		if (texts.indexOf(links[i].innerText) >= 0) {
			window.location.href = links[i].href;
			return;
		}
	}
}
function hjsmNextPage() { hjsmGo(['下一页', '下页', '下一章']); }
function hjsmPrevPage() { hjsmGo(['上一页', '上页', '上一章']); }
function hjsmDirectory() { hjsmGo(['目录']); }
