// News detail template script: reads the detail from the app (window.TodayCity), renders it, and reports taps back.
var app = window.TodayCity;
var detail = null;

function el(tag, cls, text) {
    var e = document.createElement(tag);
    if (cls) { e.className = cls; }
    if (text != null) { e.textContent = text; }
    return e;
}

// Pictures carry their address in data-src; they get it as src when the app allows pictures.
function showImages() {
    var imgs = document.querySelectorAll('.content img');
    for (var i = 0; i < imgs.length; i++) {
        if (imgs[i].getAttribute('data-src')) { imgs[i].src = imgs[i].getAttribute('data-src'); }
    }
}

function bindImages() {
    var imgs = document.querySelectorAll('.content img');
    var urls = [];
    for (var i = 0; i < imgs.length; i++) {
        urls.push(imgs[i].getAttribute('data-src'));
        (function (index) {
            imgs[index].onclick = function () { app.showImages(String(index), urls); };
        })(i);
    }
}

function commentView(c) {
    var d = el('div', 'comment');
    var good = el('span', 'good', '赞 ' + (c.praiseCnt || 0));
    good.onclick = function () {
        if (good.className.indexOf('done') < 0) {
            app.praise(c.objectId, '5', '0');
            good.className += ' done';
            good.textContent = '赞 ' + (parseInt(c.praiseCnt || '0', 10) + 1);
        }
    };
    d.appendChild(good);
    d.appendChild(el('div', 'name', c.userName || '匿名用户'));
    d.appendChild(el('div', 'time', c.createdTime || ''));
    d.appendChild(el('div', 'text', c.comment));
    return d;
}

// Called by the app after a comment was sent.
function appendNewComment(c) {
    var list = document.getElementById('newComments');
    if (list) {
        document.getElementById('newTitle').style.display = '';
        list.insertBefore(commentView(c), list.firstChild);
    }
}

function praiseButton(label, action, count) {
    var b = el('span', '', label + ' ' + (count || 0));
    b.onclick = function () {
        if (b.className !== 'done') {
            app.praise(detail.id, '0', action);
            b.className = 'done';
            b.textContent = label + ' ' + (parseInt(count || '0', 10) + 1);
        }
    };
    return b;
}

function render(withComments) {
    var resp = JSON.parse(app.getNewsInfo());
    if (!resp || !resp.data) { return; }
    detail = resp.data;
    var page = document.getElementById('page');
    page.appendChild(el('h1', '', detail.title));
    page.appendChild(el('div', 'info', (detail.from || '') + '  ' + (detail.time || '')));
    var content = el('div', 'content');
    content.innerHTML = detail.content || '';
    page.appendChild(content);
    bindImages();
    if (app.isShowImages() == 1) { showImages(); }
    if (!withComments) { return; }

    var row = el('div', 'row');
    row.appendChild(praiseButton('赞', '0', detail.praiseCnt));
    row.appendChild(praiseButton('踩', '1', detail.trampleCnt));
    page.appendChild(row);
    var share = el('div', 'row');
    var wx = el('span', '', '微信');
    wx.onclick = function () { app.shareClick(0); };
    var circle = el('span', '', '朋友圈');
    circle.onclick = function () { app.shareClick(1); };
    share.appendChild(wx);
    share.appendChild(circle);
    page.appendChild(share);

    if (detail.similarNews && detail.similarNews.length) {
        page.appendChild(el('h2', '', '相关新闻'));
        var similar = el('div', 'similar');
        detail.similarNews.forEach(function (s) {
            var a = el('a', '', s.title);
            a.href = 'javascript:void(0)';
            a.onclick = function () { app.toPage(s.newsId, s.title); };
            similar.appendChild(a);
        });
        page.appendChild(similar);
    }
    var hot = detail.hotComments || [];
    if (hot.length) {
        page.appendChild(el('h2', '', '热门跟帖'));
        hot.forEach(function (c) { page.appendChild(commentView(c)); });
    }
    var newTitle = el('h2', '', '最新跟帖');
    newTitle.id = 'newTitle';
    var fresh = detail.newComments || [];
    if (!fresh.length) { newTitle.style.display = 'none'; }
    page.appendChild(newTitle);
    var list = el('div');
    list.id = 'newComments';
    fresh.forEach(function (c) { list.appendChild(commentView(c)); });
    page.appendChild(list);
    var more = el('a', 'more', '查看全部跟帖');
    more.onclick = function () { alert(JSON.stringify({type: 1})); };
    page.appendChild(more);
}
